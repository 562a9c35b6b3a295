/*
 * Opens the host's secret-live chooser over a launched app and records each choice its callback
 * receives. The tests check that the password is trimmed and must not be empty and that a ticket
 * price must be from 1 to 999. A level or a public choice must reach the callback directly. Each
 * choice that passes its check calls exactly one callback method, so chosen lists the callbacks in
 * order.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The host's secret-live chooser (nothing in the tree opens it, so the test does). */
@RunWith(AppRunner.class)
public class SecretLiveChooseDialogTest {

    private AppDriver driver;
    private SecretLiveChooseDialog dialog;
    /**
     * Filled by the callback set in open. Rejected input adds nothing, so a one-element list
     * proves the earlier attempts were refused.
     */
    private final List<String> chosen = new ArrayList<>();

    @Before
    public void open() throws Exception {
        driver = new AppDriver();
        driver.launch(null);
        dialog = new SecretLiveChooseDialog(driver.current());
        dialog.setSelectLiveCallBack(new SecretLiveChooseDialog.SelectLiveCallBack() {
            public void selectPassword(String password) { chosen.add("password " + password); }
            public void selectLevel(int level) { chosen.add("level " + level); }
            public void selectTicket(int ticketPrice) { chosen.add("ticket " + ticketPrice); }
            public void selectNormal() { chosen.add("public"); }
        });
        dialog.show();
    }

    @Test
    public void passwordMustNotBeEmpty() throws Exception {
        driver.step("tap tv_password");
        // A password of only spaces counts as empty, so tapping sure shows the toast and calls no
        // callback.
        driver.step("type edit_password    ");
        assertTrue(driver.step("tap tv_sure").contains("toast 请输入密码"));
        // The spaces around the password are dropped before it reaches the callback: "  s3cret "
        // arrives as "s3cret".
        driver.step("type edit_password  s3cret ");
        driver.step("tap tv_sure");
        assertEquals("[password s3cret]", chosen.toString());
    }

    @Test
    public void ticketPriceMustBeOneTo999() throws Exception {
        driver.step("tap tv_ticket");
        // 0 gets the invalid-price toast and 1000 gets the over-999 toast. Only 999, the top of
        // the range, reaches selectTicket.
        driver.step("type edit_price 0");
        assertTrue(driver.step("tap tv_sure").contains("toast 请输入有效价格"));
        driver.step("type edit_price 1000");
        assertTrue(driver.step("tap tv_sure").contains("toast 价格不得大于999"));
        driver.step("type edit_price 999");
        driver.step("tap tv_sure");
        assertEquals("[ticket 999]", chosen.toString());
    }

    @Test
    public void levelAndPublicReachTheCallback() throws Exception {
        driver.step("tap tv_level");
        // Picking level 15 calls selectLevel(15) straight away, with no sure tap needed.
        driver.step("tap tv_level_fifteen");
        // Shown again so the public option can be tapped after the level choice.
        dialog.show();
        driver.step("tap tv_public_live");
        assertEquals("[level 15, public]", chosen.toString());
    }
}
