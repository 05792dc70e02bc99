/*
 * Covers the wallet for 13800000003, whose withdrawable balance starts at 120.00 yuan, against the
 * local test server restarted around each test. Amounts are chosen by clicking children of
 * rg_cash_group before ctv_withdraw. One test checks the spending log for the withdrawal, and the
 * other checks that a failed log load still stops its spinner.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static com.daldavan.pekinghandline.ui.activity.IntegralActivityTest.startAndLogIn;
import static com.daldavan.pekinghandline.ui.activity.IntegralActivityTest.texts;
import static com.daldavan.pekinghandline.ui.activity.IntegralActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Job 18: the wallet (withdrawing cash, the spending log). */
@RunWith(RobolectricTestRunner.class)
public class WithDrawActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void withdrawingEightyYuanLowersTheBalanceAndIsLogged() {
        startAndLogIn("13800000003");
        WithDrawActivity withdraw = AppRun.open(WithDrawActivity.class, new Intent());
        ViewGroup amounts = withdraw.findViewById(R.id.rg_cash_group);
        TextView left = withdraw.findViewById(R.id.tv_left_cash);
        assertEquals("可提现余额：120.00 元", left.getText().toString());

        // Withdrawing with no amount chosen only toasts. The first option falls under the rule
        // that withdrawals below 80 yuan need a gold-master certification.
        withdraw.findViewById(R.id.ctv_withdraw).performClick();
        assertEquals("请选择提现的金额!", toast());
        amounts.getChildAt(0).performClick();
        withdraw.findViewById(R.id.ctv_withdraw).performClick();
        assertEquals("不满80元的提现需要认证金牌师父!", toast());

        // The third option withdraws 80: 120.00 - 80.00 leaves 40.00, and the success panel shows.
        // The second option is then more than the 40.00 left, so it is refused for low balance.
        amounts.getChildAt(2).performClick();
        withdraw.findViewById(R.id.ctv_withdraw).performClick();
        AppRun.settle();
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll_withdraw_success).getVisibility());
        assertEquals("可提现余额：40.00 元", left.getText().toString());
        amounts.getChildAt(1).performClick();
        withdraw.findViewById(R.id.ctv_withdraw).performClick();
        assertEquals("账户余额不足!", toast());

        SpendingDetailActivity log = AppRun.open(SpendingDetailActivity.class, new Intent());
        // pass(500) lets the log load. Its joined rows must start with the withdrawal entry
        // showing -80.00元.
        AppRun.pass(500);
        String rows = texts(log.findViewById(R.id.rv_cash_detail));
        assertTrue(rows, rows.startsWith("提现|") && rows.contains("|-80.00元|"));
    }

    @Test
    public void aLogThatCannotBeFetchedStopsItsSpinner() throws IOException {
        startAndLogIn("13800000003");
        // The server is down when the log opens, so its fetch fails. The server is restarted only
        // after the wait, so @After has one to stop, and the refresh spinner must not still be
        // running.
        AppRun.takeServerDown();
        SpendingDetailActivity log = AppRun.open(SpendingDetailActivity.class, new Intent());
        AppRun.pass(500);
        AppRun.startServer();
        assertFalse(log.mRefreshLayout.isRefreshing());
    }
}
