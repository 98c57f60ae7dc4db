/*
 * Exercises the wallet against TestServer: pay password, recharge, withdrawal accounts, withdrawal
 * and fund history. The wallet, payPassword and recharge helpers are package-visible so that they
 * can be reused. Recharge and withdraw only toast a pointer to the missing setting until a pay
 * password, and for withdraw an account, exist. A recharge stays unpaid on the server until the
 * test calls markPaid, so balances are read only after that. Login, text reading, back navigation
 * and dialog taps come from MeTest.
 */
package com.norvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvidor.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wallet, recharge, withdraw, withdrawal accounts, fund history. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/** Opens the wallet from the Me tab and waits for getmoney. */
	static Activity wallet(Activity home) throws Exception {
		Activity wallet = AppDriver.click(home, R.id.fragment_person_my_wallet, 500);
		assertEquals(MyWalletActivity.class, wallet.getClass());
		// textView2 is empty until the reply fills it; the tests then see 未设置 or 已设置 there.
		AppDriver.until(() -> !"".equals(MeTest.text(wallet, R.id.textView2)));
		return wallet;
	}

	/** Sets the pay password through the wallet's pay-password screen (SMS code paypwd). */
	static void payPassword(Activity home, String phone, String password) throws Exception {
		// Each call opens a fresh wallet screen from home.
		Activity set = AppDriver.click(wallet(home), R.id.rl_pay_password, 500);
		AppDriver.click(set, R.id.activity_registere_sms_bt);
		AppDriver.until(() -> "短信验证码已发送,请注意查收!".equals(AppDriver.toast()));
		AppDriver.type(set, R.id.cet_pay_password, password);
		AppDriver.type(set, R.id.cet_pay_password_again, password);
		// The code is read from the server's record for this phone and the paypwd purpose.
		AppDriver.type(set, R.id.short_message, TestServer.get().lastSmsCode(phone, "paypwd"));
		AppDriver.click(set, R.id.activity_registere_submit);
		// The toast is read only after the screen has finished.
		AppDriver.until(set::isFinishing);
		assertEquals("设置成功", AppDriver.toast());
	}

	/** Recharges the amount with the payment row (0 Alipay, 1 WeChat): the out_trade_no the server gave. */
	static String recharge(Activity wallet, String uid, String yuan, int method) throws Exception {
		// The previous out_trade_no lets the wait below tell a new payment from an older one, so
		// repeated recharges work.
		String before = TestServer.get().lastPayment(uid);
		Activity recharge = AppDriver.click(wallet, R.id.add_money, 500);
		// Next is disabled until an amount is typed.
		assertFalse(recharge.findViewById(R.id.activity_recharge_next).isEnabled());
		AppDriver.type(recharge, R.id.activity_recharge_edit, yuan);
		assertTrue(recharge.findViewById(R.id.activity_recharge_next).isEnabled());
		ListView methods = recharge.findViewById(R.id.activity_recharge_listview);
		// Position and id are both the method index; getChildAt(method) needs that row to be laid
		// out.
		methods.performItemClick(methods.getChildAt(method), method, method);
		AppDriver.click(recharge, R.id.activity_recharge_next);
		AppDriver.until(() -> TestServer.get().lastPayment(uid) != null && !TestServer.get().lastPayment(uid).equals(before));
		return TestServer.get().lastPayment(uid);
	}

	@Test
	public void rechargeStaysUnpaidUntilPaidThenHistory() throws Exception {
		String phone = "13800080011";
		Activity home = MeTest.me(phone);
		String uid = TestServer.get().userIdOf(phone);
		Activity wallet = wallet(home);
		assertEquals("0.00元", MeTest.text(wallet, R.id.tv_my_money));
		assertEquals("未设置", MeTest.text(wallet, R.id.textView1));
		assertEquals("未设置", MeTest.text(wallet, R.id.textView2));
		AppDriver.click(wallet, R.id.add_money);
		assertEquals("请在\"支付密码\"中添加支付密码", AppDriver.toast());
		// Without a pay password, both buttons only toast a pointer to the missing setting.
		AppDriver.click(wallet, R.id.withdraw);
		assertEquals("请在\"我的提现账户\"中添加提现账户", AppDriver.toast());

		payPassword(home, phone, "246810");
		wallet = wallet(home);
		assertEquals("已设置", MeTest.text(wallet, R.id.textView2));
		String wx = recharge(wallet, uid, "50", 1);
		// The WeChat attempt fails on the phone but has already created a server payment.
		AppDriver.until(() -> "没有安装微信".equals(AppDriver.toast()));
		String ali = recharge(wallet, uid, "12.5", 0);
		AppDriver.until(() -> "支付失败".equals(AppDriver.toast()));
		// Both payments are still unpaid, so the balance stays 0.00.
		assertEquals("0.00元", MeTest.text(wallet(home), R.id.tv_my_money));

		assertTrue(TestServer.get().markPaid(ali));
		assertTrue(TestServer.get().markPaid(wx));
		// Once both are marked paid: 50 + 12.5 = 62.50, which is also the total recharged.
		assertEquals("62.50元", MeTest.text(wallet(home), R.id.tv_my_money));
		assertEquals("62.50元", MeTest.text(wallet(home), R.id.tv_chongzhi_money));

		Activity history = AppDriver.click(wallet(home), R.id.rv_money_detail, 500);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.money_detail_listview)).getRefreshableView();
		AppDriver.until(() -> AppDriver.texts(list).contains("50.00元"));
		assertTrue(AppDriver.texts(list).contains("12.50元"));
		// The header count is skipped; +1 selects the second data row, which holds the Alipay
		// recharge.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Activity item = AppDriver.follow(history, 500);
		assertEquals(MoneyDetailInfoActivity.class, item.getClass());
		assertEquals("+12.50元", MeTest.text(item, R.id.tv_money));
		assertEquals("支付宝充值", MeTest.text(item, R.id.tv_message));
	}

	@Test
	public void withdrawalAccountsAndWithdraw() throws Exception {
		String phone = "13800080012";
		Activity home = MeTest.me(phone);
		String uid = TestServer.get().userIdOf(phone);
		payPassword(home, phone, "135790");
		Activity accounts = AppDriver.click(wallet(home), R.id.my_withdraw_account, 500);
		ListView list = accounts.findViewById(R.id.listview_foundAccountBean);
		Activity add = AppDriver.click(accounts, R.id.tv_add_account, 500);
		AppDriver.click(add, R.id.activity_registere_sms_bt);
		AppDriver.until(() -> "短信验证码已发送,请注意查收!".equals(AppDriver.toast()));
		String[] fields = {"请填写您的姓名", "请填写绑定账号", "请填写短信验证码"};
		int[] ids = {R.id.account_first, R.id.account_again, R.id.short_message};
		String[] values = {"张三", "zhang@example.com", "abcdef"};
		// Each empty submit toasts the next missing field in order (name, account, code), which is
		// then filled.
		for (int i = 0; i < 3; i++) {
			AppDriver.click(add, R.id.activity_registere_submit);
			assertEquals(fields[i], AppDriver.toast());
			AppDriver.type(add, ids[i], values[i]);
		}
		AppDriver.click(add, R.id.radio0);
		AppDriver.click(add, R.id.activity_registere_submit);
		// abcdef is not the code the server sent, so it is refused.
		AppDriver.until(() -> "验证码错误".equals(AppDriver.toast()));
		AppDriver.type(add, R.id.short_message, TestServer.get().lastSmsCode(phone, "fundaccount"));
		AppDriver.click(add, R.id.activity_registere_submit);
		AppDriver.until(add::isFinishing);
		assertEquals("添加成功", AppDriver.toast());
		MeTest.back(add, accounts);
		AppDriver.until(() -> AppDriver.texts(list).contains("zhang@example.com"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity edit = AppDriver.follow(accounts, 500);
		// Editing an existing account hides the account-type choice.
		assertEquals(android.view.View.GONE, edit.findViewById(R.id.radioGroup1).getVisibility());
		AppDriver.click(edit, R.id.activity_registere_sms_bt);
		AppDriver.until(() -> "短信验证码已发送,请注意查收!".equals(AppDriver.toast()));
		AppDriver.type(edit, R.id.account_first, "张三");
		AppDriver.type(edit, R.id.account_again, "zhang3@example.com");
		AppDriver.type(edit, R.id.short_message, TestServer.get().lastSmsCode(phone, "fundaccount"));
		AppDriver.click(edit, R.id.activity_registere_submit);
		AppDriver.until(edit::isFinishing);
		MeTest.back(edit, accounts);
		AppDriver.until(() -> AppDriver.texts(list).contains("zhang3@example.com"));
		// Editing replaced the account rather than adding a second one.
		assertEquals(1, list.getCount());

		// A paid 100 recharge gives the balance to withdraw from.
		assertTrue(TestServer.get().markPaid(recharge(wallet(home), uid, "100", 1)));
		Activity withdraw = AppDriver.click(wallet(home), R.id.withdraw, 500);
		assertEquals(WithdrawDepositActivity.class, withdraw.getClass());
		AppDriver.until(() -> "100.00".equals(MeTest.text(withdraw, R.id.activity_withdraw_money)));
		assertTrue(AppDriver.texts(withdraw.findViewById(R.id.activity_withdraw_listview)).contains("zhang3@example.com"));
		assertFalse(withdraw.findViewById(R.id.activity_withdraw_submit).isEnabled());
		// Wrong pay password, then 130 over the 100 balance, then a valid 30, which leaves 70.
		String[][] tries = {{"30", "111111", "支付密码错误"}, {"130", "135790", "可提现金额不足"}, {"30", "135790", "提现成功"}};
		for (String[] t : tries) {
			AppDriver.type(withdraw, R.id.activity_withdraw_edit, t[0]);
			AppDriver.click(withdraw, R.id.activity_withdraw_submit);
			((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pwd_edit)).setText(t[1]);
			MeTest.tapDialog("确定");
			AppDriver.until(() -> t[2].equals(AppDriver.toast()));
		}
		AppDriver.until(() -> "70.00".equals(MeTest.text(withdraw, R.id.activity_withdraw_money)));
		assertEquals("70.00元", MeTest.text(wallet(home), R.id.tv_my_money));

		// Calls the listener directly, as a long press on the first row would.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0); // a long press on the row
		assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定要删除此账号吗?"));
		MeTest.tapDialog("确定");
		AppDriver.until(() -> "删除成功".equals(AppDriver.toast()));
		AppDriver.until(() -> list.getCount() == 0);
		AppDriver.click(wallet(home), R.id.withdraw);
		// With the only account deleted, withdraw again toasts the pointer to add one.
		assertEquals("请在\"我的提现账户\"中添加提现账户", AppDriver.toast());
	}
}
