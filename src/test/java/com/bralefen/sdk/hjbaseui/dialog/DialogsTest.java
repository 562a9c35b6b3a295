/*
 * Drives the shared dialogs inside a launched app against an empty server state. TipDialog shows
 * its title, content and two button texts and routes the taps to its listener. LoadingDialog shows
 * its message. ReportDialog sends the chosen reason for a user to the server. AppDriver steps
 * return the output lines, such as dialog, toast and screen descriptions, that the assertions
 * search.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.server.ApiCall;
import com.bralefen.server.ApiServer;
import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppRunner.class)
public class DialogsTest {

    private AppDriver driver;

    @Before
    public void launch() throws Exception {
        ApiServer.start();
        // An empty seed, so the only server call these tests cause is the report at the end.
        ApiServer.seed("{}");
        driver = new AppDriver();
        driver.launch(null);
    }

    @Test
    public void tipAndLoadingDialogsShowTheirTexts() throws Exception {
        final List<String> pressed = new ArrayList<>();
        TipDialog tip = new TipDialog(driver.current());
        tip.setTitle("提示");
        tip.setContent("确定删除吗？");
        tip.setConfirmText("删除");
        tip.setListener(new TipDialog.TipDialogListener() {
            public void onCancel(TipDialog dialog) { pressed.add("cancel"); }
            public void onConfirm(TipDialog dialog) { pressed.add("confirm"); dialog.dismiss(); }
        });
        // The dialog line lists its texts in order: title, content, cancel text, then confirm
        // text. The cancel text 取消 is never set here, so it is the dialog's own default.
        tip.show();
        List<String> out = driver.step("tap btn_cancel");
        assertTrue(out.toString(), out.contains("dialog " + TipDialog.class.getName() + " [提示, 确定删除吗？, 取消, 删除]"));
        // The cancel listener does not dismiss, so the confirm button can still be tapped. The
        // confirm listener then dismisses the dialog itself.
        driver.step("tap btn_confirm");
        assertEquals("[cancel, confirm]", pressed.toString());

        new LoadingDialog(driver.current()).showWithMessage("正在上传");
        // The dialog's description with its message appears in the output of the next step, here a
        // back press.
        out = driver.step("back");
        assertTrue(out.toString(), out.contains("dialog " + LoadingDialog.class.getName() + " [正在上传]"));
    }

    @Test
    public void reportReasonReachesServer() throws Exception {
        ReportDialog report = new ReportDialog(driver.current(), "u9");
        report.show();
        // Option report_3 carries the reason 骚扰谩骂. The tap produces the thanks toast and one
        // server call.
        List<String> out = driver.step("tap report_3");
        assertTrue(out.toString(), out.contains("toast 举报成功，感谢您的监督，星河因你而美好"));
        // The report is the last call recorded, so its key and its uid and reason parameters show
        // what the dialog sent.
        ApiCall call = ApiServer.calls().get(ApiServer.calls().size() - 1);
        assertEquals("user/user.reportUser", call.key);
        assertEquals("u9", call.param("uid"));
        assertEquals("骚扰谩骂", call.param("reason"));
    }
}
