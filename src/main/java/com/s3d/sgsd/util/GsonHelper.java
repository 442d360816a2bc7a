package com.s3d.sgsd.util;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.sub.Block;
import com.s3d.sgsd.sub.BlockList;
import com.s3d.sgsd.sub.CAI;
import com.s3d.sgsd.sub.FightWuJiang;
import com.s3d.sgsd.sub.ItemInHeiShi;
import com.s3d.sgsd.sub.Mail;
import com.s3d.sgsd.sub.MarkedTarget;
import com.s3d.sgsd.sub.Study;
import com.s3d.sgsd.sub.Task;
import com.s3d.sgsd.sub.TiaoZhan;
import com.s3d.sgsd.sub.WuJiang;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON对象反序列化工具类
 *
 */
public final class GsonHelper {

    /**
     * Shared builder. Each create() builds a fresh Gson from the current settings, so a setting
     * added here affects every conversion made afterwards.
     */
    public static final GsonBuilder gson = new GsonBuilder();
    
    /**
     * Prevent Class instantiation
     */
    protected GsonHelper() {
    }

    /**
     * The result takes the type the caller assigns it to, which must match typeOfT. A null json
     * string yields null.
     */
    public static <T> T fromJSON(String json,Type typeOfT) {
        return gson.create().fromJson(json, typeOfT);
    }
    private static String toJson(Object any){
		return gson.create().toJson(any);
    }
    
    /**
     * The anonymous TypeToken subclass keeps the generic element type, which List.class would
     * lose. Without it, Gson would build maps instead of elements of the named class.
     */
    public static final Type farmBlockList =
			new TypeToken<List<Block>>() { }.getType();

    public static final Type tiaoZhanList =
			new TypeToken<List<TiaoZhan>>() { }.getType();
    
    public static final Type fightWuJiangList =
			new TypeToken<List<FightWuJiang>>() { }.getType();
    
    public static final Type wuJiangList =
			new TypeToken<List<WuJiang>>() { }.getType();
    
    public static final Type taskList =
			new TypeToken<List<Task>>() { }.getType();
    
	public static final Type caiList =
			new TypeToken<List<CAI>>() { }.getType();

	public static final Type studyList =
			new TypeToken<List<Study>>() { }.getType();
			
	public static final Type itemHeiShiList =
			new TypeToken<List<ItemInHeiShi>>() { }.getType();
			
	public static final Type mailList =
			new TypeToken<List<Mail>>() { }.getType();
	
	public static final Type blockList =
			new TypeToken<List<BlockList>>() { }.getType();
	
	public static final Type markedTargetList =
			new TypeToken<List<MarkedTarget>>() { }.getType();
	
	/**
	 * ConfigSDOUtil both reads and writes the role file with this type, so the element type is the
	 * same in both directions.
	 */
	public static final Type gameRoleList =
			new TypeToken<List<GameRoleInfo>>() { }.getType();
	
	public static final Type gameTaskList =
			new TypeToken<List<GameTask>>() { }.getType();
    /**
     * 从JSON字符串toFarmBlockList到对象
     * @param blockArrStr
     * @return
     */
    public static <T> T toFarmBlockList(String blockArrStr) {
        return fromJSON(blockArrStr, farmBlockList);
    }
    
    /**
     * 从JSON字符串toTiaoZhanList到对象
     */
    public static <T> T toTiaoZhanList(String str) {
        return fromJSON(str, tiaoZhanList);
    }
    
    /**
     * 从JSON字符串toFightWuJiangList到对象
     */
    public static <T> T toFightWuJiangList(String str) {
        return fromJSON(str, fightWuJiangList);
    }
    
    /**
     * 从JSON字符串toWuJiangList到对象
     */
    public static <T> T toWuJiangList(String str) {
        return fromJSON(str, wuJiangList);
    }
    
    /**
     * 从JSON字符串toTaskList到对象
     */
    public static <T> T toTaskList(String str) {
        return fromJSON(str, taskList);
    }
    
    /**
     * 从JSON字符串toCaiList到对象
     */
    public static <T> T toCaiList(String str){
    	return fromJSON(str, caiList);
    }
    
    public static <T> T toStudyList(String str){
    	return fromJSON(str, studyList);
    }
    
    public static <T> T toHeiShiItemList(String str){
    	return fromJSON(str, itemHeiShiList);
    }
    
    public static <T> T toMailList(String str)
    {
    	return fromJSON(str, mailList);
    }
    
    public static <T> T toBlockList(String str)
    {
    	return fromJSON(str, blockList);
    }
    
    public static <T> T toMarkedTargetList(String str)
    {
    	return fromJSON(str, markedTargetList);
    }
    
    public static <T> T toGameRoleList(String str)
    {
    	return fromJSON(str, gameRoleList);
    }
    
    public static <T> T toGameTaskList(String str)
    {
    	return fromJSON(str, gameTaskList);
    }
}
