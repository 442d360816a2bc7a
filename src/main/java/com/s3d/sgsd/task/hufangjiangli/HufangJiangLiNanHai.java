/*
 * Claims rewards for the current player in two steps: claimRewards requests a list, and for each
 * listed block whose isChange is 1, claimBlock sends a claim request carrying that block's id. The
 * list reply is read with json-simple: a nested object holds a count and a block array, and
 * nothing is claimed unless the count exceeds 5. claimBlock logs an info line when the result code
 * is zero and a warning otherwise. The static bypassFlag lets claimBlock skip its null-response
 * check and result handling. onStart returns early when there is no user and prints any exception.
 */
package com.s3d.sgsd.task.hufangjiangli;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.BlockList;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class HufangJiangLiNanHai extends SGSDGameTask {
    /**
     * Static and shared by every instance; a nonzero value makes claimBlock return right after its
     * request without reading the result.
     */
    public static int bypassFlag;

    public HufangJiangLiNanHai(GameTaskThread gameTaskThread) {
        super(gameTaskThread);
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {
        try {
            if (gameUserInfo == null) return;
            claimRewards();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void claimRewards() throws IOException {
        final NVPair p1 = new NVPair(stringTable[7], stringTable[8]);
        final NVPair p2 = new NVPair(stringTable[4], "");
        final NVPair p3 = new NVPair(stringTable[6], gameUserInfo.getPlayerID());
        final String response = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[]{p1, p2, p3});
        if (response == null) return;
        // If the reply parses to something other than an object, this cast throws outside the try
        // below and the exception reaches onStart's catch.
        final JSONObject json = (JSONObject) JSONValue.parse(response);
        try {
            final JSONObject json2 = (JSONObject) json.get(stringTable[3]);
            // json-simple parses whole numbers as Long, so the cast unboxes; a count of 5 or less,
            // such as 3, returns without claiming anything.
            final long count = (long) json2.get(stringTable[10]);
            if (count <= 5) return;
            // The block array is turned back into text with toString and parsed by GsonHelper into
            // BlockList objects.
            final List<BlockList> blockLists = GsonHelper.toBlockList(json2.get(stringTable[9]).toString());
            for (final BlockList blockList : blockLists) {
                // Blocks are claimed one at a time in list order; an exception from one claim
                // jumps to the catch below, so later blocks are not claimed.
                if (blockList.getIsChange() == 1) claimBlock(blockList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void claimBlock(final BlockList blockList) throws IOException {
        final NVPair p1 = new NVPair(stringTable[7], stringTable[8]);
        final NVPair p2 = new NVPair(stringTable[4], "");
        // The block id is the extra fourth pair, turned into text by concatenating it with an
        // empty string.
        final NVPair p3 = new NVPair(stringTable[0], blockList.getId() + "");
        final NVPair p4 = new NVPair(stringTable[6], gameUserInfo.getPlayerID());
        final String response = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[]{p1, p2, p3, p4});
        if (bypassFlag == 0 && response == null) return;
        final JSONObject result = (JSONObject) (bypassFlag == 0 ? JSONValue.parse(response) : response);
        if (bypassFlag != 0) return;
        // failures while reading the result code propagate to the caller
        if ((long) result.get(stringTable[5]) == 0) {
            // A result code of zero logs result entry 1 as info; any other code falls through to a
            // warning built from entry 3.
            mainForm.getLogger().info(this.getClass().getName(), this.gameUserInfo.getPlayerName() + stringTable[2] + result.get(stringTable[1]).toString());
            return;
        }
        try {
            // Only this warning is guarded, so a missing entry here is printed rather than passed
            // up to the caller.
            mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + stringTable[2] + result.get(stringTable[3]).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Eleven entries, indices 0 to 10, read by position throughout this class.
     */
    private static final String[] stringTable = decode(new String[]{"", "", "", "", "", "", "", "", "", "", ""});

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String[] decode(String[] encoded) {
        final int[] key = {13, 52, 113, 65, 96};
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Index j picks key[j % 5], so j = 6 uses key[1] = 52, and XOR with that same
                // value restores the character.
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            }
            encoded[i] = new String(chars).intern();
        }
        return encoded;
    }

    @Override
    public void shutdown() {

    }
}
