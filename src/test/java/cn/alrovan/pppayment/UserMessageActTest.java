/*
 * Drives the bank card form end to end through PaymentFixture; each test gets a fresh fixture with
 * its own server, opens the form through the init chain and stops the server afterwards. The tests
 * check the dialogs for empty, wrong and unreachable-server input, the SMS code countdown, the
 * card summary passed on to the pay screen, the result intents sent back to InitialAct for unpaid
 * and paid orders, and the agreement screen. Server behaviour is chosen per test by setting
 * payMode and setPaid before the form is opened.
 */
package cn.alrovan.pppayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.alrovan.pppayment.global.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActTest {
	private static final String DEBIT = "6222020200000000006";
	private PaymentFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new PaymentFixture();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	@Test
	public void formGetsTheCodeConfirmsAndOpensThePayScreen() throws Exception {
		UserMessageAct form = fixture.form();
		assertEquals("13812345678", form.ed_PhoneNum.getText().toString());
		PaymentFixture.fill(form, DEBIT, "11010519491231002X");
		assertEquals(View.VISIBLE, form.layout_verificationCode.getVisibility());
		// The code the server sent appears in the code field without typing, so it is compared
		// with the server's own copy.
		PaymentFixture.run(() -> form.bt_verificationCode.performClick());
		assertEquals(fixture.server.smsCode(), form.ed_verificationCode.getText().toString());
		assertEquals("获取短信验证码成功: 已将验证码发送到138****678,请注意查收！", PaymentFixture.dialogText());
		// The countdown starts at 60; idling the main looper for 60 seconds of virtual time runs
		// every tick until the button label returns.
		assertEquals("60", form.bt_verificationCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取", form.bt_verificationCode.getText().toString());
		PaymentFixture.run(() -> form.bt_confirm.performClick());
		Intent pay = PaymentFixture.next(form);
		assertEquals(BankcardPayAct.class.getName(), pay.getComponent().getClassName());
		// The pay screen receives the card as bank name plus the last four digits of DEBIT, and
		// the holder name masked but for its last character.
		assertEquals("测试银行 (**0006)", pay.getStringExtra("show_pay_card"));
		assertEquals("*三", pay.getStringExtra("show_cardholedr_name"));
	}

	@Test
	public void badInputAndServerErrorsShowTheirDialogs() throws Exception {
		UserMessageAct form = fixture.form();
		PaymentFixture.run(() -> form.bt_confirm.performClick());
		assertEquals("银行卡号不能为空: 请输入银行卡号！", PaymentFixture.dialogText());
		// Each fill overwrites the earlier field values and clicks confirm again, so the latest
		// dialog belongs to this attempt; this card differs from DEBIT only in its last digit, the
		// next ID only in its last character.
		PaymentFixture.fill(form, "6222020200000000007", "11010519491231002X");
		assertEquals("银行卡号错误: 银行卡号错误,请重新输入", PaymentFixture.dialogText());
		PaymentFixture.fill(form, DEBIT, "110105194912310021");
		assertEquals("身份证号错误: 身份证号错误,请重新输入", PaymentFixture.dialogText());
		PaymentFixture.fill(form, DEBIT, "11010519491231002X");
		// The field gets whichever of two fixed codes differs from the server's, so the mismatch
		// holds whatever code the server chose.
		form.ed_verificationCode.setText(fixture.server.smsCode().equals("123456") ? "654321" : "123456");
		PaymentFixture.run(() -> form.bt_confirm.performClick());
		assertEquals("验证码错误: 请重新输入短信验证码", PaymentFixture.dialogText());
		// Stopping the server while the form stays open makes the next confirm fail with the
		// network dialog.
		fixture.server.stop();
		PaymentFixture.run(() -> form.bt_confirm.performClick());
		assertEquals("网络异常: 网络异常，请稍后再试。", PaymentFixture.dialogText());
	}

	@Test
	public void confirmDialogPaysAndAnUnpaidOrderReturnsToInitialAct() throws Exception {
		// With payMode "1" the summary step ends in a dialog asking to confirm the 6.00 payment.
		fixture.server.payMode = "1";
		UserMessageAct form = fixture.form();
		PaymentFixture.toCardSummary(form, DEBIT);
		assertEquals("提示: 您即将支付 6.00 元,是否确认支付？", PaymentFixture.dialogText());
		// Declining the payment leads to a second dialog; its neutral button sends the failed
		// action back to InitialAct and leaves result code -2 on the form.
		PaymentFixture.click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("支付未完成: 支付未完成，请稍后再试", PaymentFixture.dialogText());
		PaymentFixture.click(DialogInterface.BUTTON_NEUTRAL);
		Intent back = PaymentFixture.next(form);
		assertEquals("intent.action.result.failed", back.getAction());
		assertEquals(InitialAct.class.getName(), back.getComponent().getClassName());
		assertEquals(-2, shadowOf(form).getResultCode());
	}

	@Test
	public void directPayOpensSuccessWhichCompletesTheFlow() throws Exception {
		// With payMode "2" and a paid order the summary step goes straight to SuccessAct without a
		// confirm dialog.
		fixture.server.payMode = "2";
		fixture.server.setPaid(true);
		UserMessageAct form = fixture.form();
		PaymentFixture.toCardSummary(form, DEBIT);
		SuccessAct success = PaymentFixture.open(SuccessAct.class, PaymentFixture.next(form));
		PaymentFixture.run(() -> success.findViewById(Tools.getResourceId(success, "zsht_bt_success", 1)).performClick());
		Intent done = PaymentFixture.next(success);
		assertEquals("intent.action.result.success", done.getAction());
		// The new InitialAct is only created, then receives the success intent through newIntent
		// like a running instance; it sets RESULT_OK with the success extra and finishes.
		ActivityController<InitialAct> initial = Robolectric.buildActivity(InitialAct.class, new Intent()).create();
		PaymentFixture.run(() -> initial.newIntent(done));
		assertEquals(Activity.RESULT_OK, shadowOf(initial.get()).getResultCode());
		assertEquals("成功", shadowOf(initial.get()).getResultIntent().getStringExtra("zsht_success"));
		assertTrue(initial.get().isFinishing());
	}

	@Test
	public void agreementLinkOpensTheAgreementText() throws Exception {
		UserMessageAct form = fixture.form();
		PaymentFixture.run(() -> form.findViewById(Tools.getResourceId(form, "zsht_tv_bankcard_agreement", 1)).performClick());
		BankcardAgreement agreement = PaymentFixture.open(BankcardAgreement.class, PaymentFixture.next(form));
		assertTrue(agreement.agreementView.getText().toString().startsWith("银行卡支付协议\n"));
		// The back link finishes the agreement screen directly, without starting another activity.
		agreement.findViewById(Tools.getResourceId(agreement, "zsht_tv_bankcard_agreement_back", 1)).performClick();
		assertTrue(agreement.isFinishing());
	}
}
