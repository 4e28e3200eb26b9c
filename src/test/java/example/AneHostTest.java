/*
 * Runs a six-line command script through AneHost against a local App360Server and checks the
 * printed transcript. The script shows a dialog, initialises and logs in through the 360 SDK, then
 * sends three payment requests. run is given the server's base address along with the script. The
 * assertions look for the confirm event, the token and user events, the started 360 activity and
 * the dialog each payment prints.
 */
package example;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.App360Server;

@RunWith(RobolectricTestRunner.class)
public class AneHostTest {

	@Test
	public void startRunsTheDialogThe360LoginAndThePaymentFromInputLines() throws Exception {
		App360Server server = new App360Server();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Each line is a command, a space and its argument; the three InitialAct lines differ only
		// in payment type and order id, the first having an empty order.
		String input = "show_dialog_win\n"
				+ "init_360_SDK [\"1\",\"10\",\"100\",\"p\",\"u\",\"n\",\"${SERVER}/token\",\"${SERVER}/user\",\"1\",\"\",\"\",\"\"]\n"
				+ "login_360_SDK [true,false]\n"
				+ "InitialAct {\"pp_payment_type\":1,\"pp_order\":\"\"}\n"
				+ "InitialAct {\"pp_payment_type\":1,\"pp_order\":\"A100\"}\n"
				+ "InitialAct {\"pp_payment_type\":2,\"pp_order\":\"A100\"}\n";
		// printed is written and decoded as UTF-8, so the Chinese dialog text compares exactly.
		new AneHost(new PrintStream(printed, true, "UTF-8")).run(new BufferedReader(new StringReader(input)), server.address());
		server.stop();
		String out = printed.toString("UTF-8");
		assertTrue(out, out.contains("event user_action_confirm 2"));
		// App360Server's /token answers access_token as "at" plus 24 hex digits, which \w+
		// matches.
		assertTrue(out, out.matches("(?s).*event 360 \\{\"result\":1,\"type\":2,\"tokenid\":\"at\\w+\"\\}.*"));
		// The /user id is digits because the server turns 12 hex digits of the token's SHA-256
		// into a decimal number.
		assertTrue(out, out.matches("(?s).*event 360 \\{\"result\":1,\"type\":1,\"userid\":\"\\d+\"\\}.*"));
		assertTrue(out, out.contains("started com.qihoopay.insdk.activity.ContainerActivity"));
		// Each payment prints only its own dialog; the second one goes on to the form.
		assertTrue(out, out.matches("(?s).*\\{\"pp_payment_type\":1,\"pp_order\":\"\"\\}\ndialog 订单获取失败: 订单不存在\n"
				+ "> InitialAct \\{\"pp_payment_type\":1,\"pp_order\":\"A100\"\\}\nstarted cn.alrovan.pppayment.UserMessageAct\n.*"));
		// endsWith requires the update dialog to be the last thing printed.
		assertTrue(out, out.endsWith("dialog 更新提示: 当前插件版本较低，是否下载更新？\n"));
	}
}
