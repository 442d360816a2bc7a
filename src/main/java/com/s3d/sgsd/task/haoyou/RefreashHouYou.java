/*
 * Refreshes two lists on the player's game-user record by sending a request through the task
 * controller's game-user service and storing the block from the parsed reply. onStart runs the
 * first refresh only when bypassFlag is zero and a user is present, then runs the second, all
 * inside one try that prints any exception. Both refreshes build the same four name/value pairs
 * from the static string table plus the player ID. The string table is filled once at class load
 * by decode, before any instance runs.
 */
package com.s3d.sgsd.task.haoyou;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.RefreashHouYouResponse;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;

import java.io.IOException;

public class RefreashHouYou extends SGSDGameTask {
    /**
     * Static, so shared by every instance; zero is the normal path, where a null user stops
     * onStart and a null response ends each refresh early, while nonzero skips both checks and the
     * first refresh.
     */
    public static int bypassFlag;

    public RefreashHouYou(GameTaskThread gameTaskThread) {
        super(gameTaskThread);
    }

    @Override
    public void onStart() {
        try {
            if (bypassFlag == 0) {
                if (gameUserInfo == null) {
                    return;
                }
                refreshHaoyou();
            }
            // Reached even when bypassFlag is nonzero, and then without the null-user check above;
            // an exception from refreshHaoyou skips it because both calls share one try.
            refreshChouren();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInit() {

    }

    private void refreshHaoyou() throws IOException {
        NVPair p1 = new NVPair(stringTable[3], stringTable[1]);
        NVPair p2 = new NVPair(stringTable[6], stringTable[5]);
        NVPair p3 = new NVPair(stringTable[0], "");
        NVPair p4 = new NVPair(stringTable[4], gameUserInfo.getPlayerID());
        final String response = taskControler.getGameUserService().requestAnyTask(this.gameUserInfo, new NVPair[]{p1, p2, p3, p4});
        if (bypassFlag == 0 && response == null) {
            return;
        }
        try {
            // With bypassFlag zero the reply text is parsed by GsonHelper; a parse failure goes to
            // the catch below before the stored list is touched, so the old list stays.
            final RefreashHouYouResponse refreashHouYouResponse = bypassFlag == 0
                    ? GsonHelper.fromJSON(response, RefreashHouYouResponse.class)
                    : (RefreashHouYouResponse) (Object) response;
            mainForm.getLogger().info(this.getClass().getName(), this.gameUserInfo.getPlayerName() + stringTable[2]);
            // The list is cleared before the new block is stored, so if reading the block throws,
            // the list is left null rather than keeping its old value.
            this.gameUserInfo.setHaoyouList(null);
            this.gameUserInfo.setHaoyouList(refreashHouYouResponse.getBlock());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same four pairs as refreshHaoyou but stores the reply's block in the chouren list
     * and logs table entry 7 instead of entry 2.
     */
    private void refreshChouren() throws IOException {
        NVPair p1 = new NVPair(stringTable[3], stringTable[1]);
        NVPair p2 = new NVPair(stringTable[6], stringTable[5]);
        NVPair p3 = new NVPair(stringTable[0], "");
        NVPair p4 = new NVPair(stringTable[4], gameUserInfo.getPlayerID());
        final String response = taskControler.getGameUserService().requestAnyTask(this.gameUserInfo, new NVPair[]{p1, p2, p3, p4});
        if (bypassFlag == 0 && response == null) {
            return;
        }
        try {
            final RefreashHouYouResponse refreashHouYouResponse = bypassFlag == 0
                    ? GsonHelper.fromJSON(response, RefreashHouYouResponse.class)
                    : (RefreashHouYouResponse) (Object) response;
            mainForm.getLogger().info(this.getClass().getName(), this.gameUserInfo.getPlayerName() + stringTable[7]);
            this.gameUserInfo.setChourenList(null);
            this.gameUserInfo.setChourenList(refreashHouYouResponse.getBlock());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shutdown() {

    }

    /**
     * Built once at class load; entries 0 to 7 are read by position, so their order must be kept.
     */
    private static final String[] stringTable = decode(new String[]{"", "", "", "", "", "", "", ""});

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String[] decode(String[] encoded) {
        final int[] key = {31, 38, 22, 90, 15};
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Applying XOR with the same key value restores the character; index j picks key[j
                // % 5], so j = 7 uses key[2] = 22.
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            }
            // Each decoded string is interned and written back into the same array, which is then
            // returned.
            encoded[i] = new String(chars).intern();
        }
        return encoded;
    }
}
