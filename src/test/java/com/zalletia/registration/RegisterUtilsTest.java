package com.zalletia.registration;

import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RegisterUtilsTest {
    private final File sn = new File(RegisterUtils.SDCARD_SN_PATH);

    @After
    public void tearDown() {
        sn.delete();
    }

    private void writeSn(String text) throws Exception {
        sn.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(sn);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void snFileGivesTheAccountAndAHalfEntryFallsBackToTheDefaultPair() throws Exception {
        writeSn(" user1:pass1:extra \n");
        assertArrayEquals(new String[]{"user1", "pass1"}, RegisterUtils.getAccountCredentials());
        writeSn("user1:");
        assertArrayEquals(new String[]{"YOUR_PLAYSTORE_USERNAME", "YOUR_PLAYSTORE_PASSWORD"},
                RegisterUtils.getAccountCredentials());
    }
}
