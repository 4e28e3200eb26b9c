/*
 * Drives BankcardPayAct under Robolectric through PaymentFixture. Each test moves the user form to
 * its card summary, opens the pay screen from the intent the form starts next, and then presses
 * keys and buttons. It checks the dialog text, the request the fixture's server saw last, and the
 * result handed back. A new fixture before each test and stop() after it keep server settings such
 * as setPaid from carrying over between tests.
 */
package cn.alrovan.pppayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.alrovan.pppayment.global.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BankcardPayActTest {
	private PaymentFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new PaymentFixture();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	private BankcardPayAct payScreen(String card) throws Exception {
		UserMessageAct form = fixture.form();
		PaymentFixture.toCardSummary(form, card);
		return PaymentFixture.open(BankcardPayAct.class, PaymentFixture.next(form));
	}

	/**
	 * Looks up the key by its label in the keyboard adapter, so the test never depends on where a
	 * digit sits. A label that is not found is ignored without failing.
	 */
	private static void press(BankcardPayAct pay, String key) throws Exception {
		GridView grid = pay.findViewById(Tools.getResourceId(pay, "zsht_gv_keyboard", 1));
		ListAdapter keys = grid.getAdapter();
		for (int i = 0; i < keys.getCount(); i++) {
			if (((Map) keys.getItem(i)).get("key").equals(key)) {
				// The index is copied into an effectively final local so the lambda can capture
				// it.
				int position = i;
				PaymentFixture.run(() -> grid.performItemClick(null, position, position));
				return;
			}
		}
	}

	@Test
	public void debitCardPaysWithTheShuffledKeyboard() throws Exception {
		BankcardPayAct pay = payScreen("6222020200000000006");
		assertEquals(View.VISIBLE, pay.keyboardLayout.getVisibility());
		ListAdapter keys = ((GridView) pay.findViewById(Tools.getResourceId(pay, "zsht_gv_keyboard", 1))).getAdapter();
		List<Object> digits = new ArrayList<Object>();
		// Twelve keys are read. Once Del is removed from index 5, the done key sits at index 10 of
		// the shorter list, index 11 originally, and the ten keys left must all differ.
		for (int i = 0; i < 12; i++) {
			digits.add(((Map) keys.getItem(i)).get("key"));
		}
		assertEquals("Del", digits.remove(5));
		assertEquals("完成", digits.remove(10));
		assertEquals(10, new java.util.TreeSet<Object>(digits).size());
		// The digits 1, 2, 3 and 9 go in, Del removes the 9, and then 4, 5 and 6 follow, so six
		// digits are entered and the view shows one " •" for each.
		for (String key : new String[] { "1", "2", "3", "9", "Del", "4", "5", "6" }) {
			press(pay, key);
		}
		assertEquals(" • • • • • •", pay.passwordView.getText().toString());
		press(pay, "完成");
		assertEquals(View.GONE, pay.keyboardLayout.getVisibility());
		PaymentFixture.run(() -> pay.payButton.performClick());
		assertEquals("支付未完成: 支付未完成，请稍后再试", PaymentFixture.dialogText());
		// The check runs on the raw request text, so the quoting of the body matters.
		assertTrue(fixture.server.lastRequest.contains("'payflag':'0'"));
		PaymentFixture.click(DialogInterface.BUTTON_NEUTRAL);
		// Dismissing the failure dialog clears the password, and the screen then reports failure
		// through an intent and result code -2.
		assertEquals("", pay.passwordView.getText().toString());
		assertEquals("intent.action.result.failed", PaymentFixture.next(pay).getAction());
		assertEquals(-2, shadowOf(pay).getResultCode());
	}

	@Test
	public void shortPasswordIsRefusedAndAPaidOneOpensSuccess() throws Exception {
		fixture.server.setPaid(true);
		BankcardPayAct pay = payScreen("6222020200000000006");
		// The one-digit password is refused before any request is sent. The five digits pressed
		// afterwards complete six, so the refusal left the entered digit in place.
		press(pay, "1");
		PaymentFixture.run(() -> pay.payButton.performClick());
		assertEquals("支付密码位数不正确: 请输入6位支付密码！", PaymentFixture.dialogText());
		for (String key : new String[] { "2", "3", "4", "5", "6" }) {
			press(pay, key);
		}
		PaymentFixture.run(() -> pay.payButton.performClick());
		Intent success = PaymentFixture.next(pay);
		assertEquals(SuccessAct.class.getName(), success.getComponent().getClassName());
	}

	@Test
	public void creditCardChecksExpiryAndSecurityCode() throws Exception {
		BankcardPayAct pay = payScreen("4111111111111111");
		assertEquals(View.VISIBLE, pay.validityInput.getVisibility());
		assertFalse(pay.keyboardLayout.isShown());
		// Every row runs against the same screen and is made of an expiry, a security code and the
		// expected dialog. Only the last row passes both checks, and it gets the same unpaid
		// answer the debit test sees.
		String[][] cases = { { "", "123", "有效期不能为空: 请输入信用卡有效期！" },
				{ "12", "123", "有效期位数不正确: 请输入4位数字有效期，如09/14就输入0914！" },
				{ "1399", "123", "有效期错误: 信用卡有效期错误,请重新输入" },
				{ "0120", "123", "有效期已失效: 有效期已失效，请输入合理有效期！" },
				{ "1299", "12", "安全码位数不正确: 请输入信用卡背面3位数字安全码！" },
				{ "1299", "123", "支付未完成: 支付未完成，请稍后再试" } };
		for (String[] c : cases) {
			pay.validityInput.setText(c[0]);
			pay.securityCodeInput.setText(c[1]);
			PaymentFixture.run(() -> pay.payButton.performClick());
			// The row's inputs form the assertion message, so a failure names the case.
			assertEquals(c[0] + "/" + c[1], c[2], PaymentFixture.dialogText());
		}
		// The request does not carry the expiry in this exact quoted form.
		assertFalse(fixture.server.lastRequest.contains("'date':'1299'"));
	}

	@Test
	public void backAsksAndReturnsToTheForm() throws Exception {
		BankcardPayAct pay = payScreen("4111111111111111");
		PaymentFixture.run(() -> pay.findViewById(Tools.getResourceId(pay, "zsht_tv_checkout_counter_bankcard_back", 1)).performClick());
		assertEquals("提示: 确定要退出支付吗？", PaymentFixture.dialogText());
		PaymentFixture.click(DialogInterface.BUTTON_POSITIVE);
		// Confirming the exit dialog finishes the screen with result code 2, unlike the -2 a
		// failed payment gives.
		assertEquals(2, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
	}
}
