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
		String input = "show_dialog_win\n"
				+ "init_360_SDK [\"1\",\"10\",\"100\",\"p\",\"u\",\"n\",\"${SERVER}/token\",\"${SERVER}/user\",\"1\",\"\",\"\",\"\"]\n"
				+ "login_360_SDK [true,false]\n"
				+ "InitialAct {\"pp_payment_type\":1,\"pp_order\":\"A100\"}\n";
		new AneHost(new PrintStream(printed, true, "UTF-8")).run(new BufferedReader(new StringReader(input)), server.address());
		server.stop();
		String out = printed.toString("UTF-8");
		assertTrue(out, out.contains("event user_action_confirm 2"));
		assertTrue(out, out.matches("(?s).*event 360 \\{\"result\":1,\"type\":2,\"tokenid\":\"at\\w+\"\\}.*"));
		assertTrue(out, out.matches("(?s).*event 360 \\{\"result\":1,\"type\":1,\"userid\":\"\\d+\"\\}.*"));
		assertTrue(out, out.contains("started com.qihoopay.insdk.activity.ContainerActivity"));
		assertTrue(out, out.contains("started cn.alrovan.pppayment.UserMessageAct"));
	}
}
