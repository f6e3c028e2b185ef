/*
 * Opens the production dialog on the home screen with a bundle built from a live answer, and
 * checks the values it shows and what its submit writes to the test server's device. The dialog
 * comes from getInstance with an activity, and one test shows it from a second home activity that
 * is then destroyed, then checks it can still be added for the next caller. Failures are checked
 * through the latest toast and through store fields that stay null.
 */
package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.views.ProductionDialog;
import com.mitevio.smartfox.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ProductionDialogTest extends LiveViewTestCase {

    private ProductionDialog open(WrapperLivedataWithDeviceId live) {
        // The bundle holds the answer's data as JSON plus the device MAC; the boolean marks live
        // data, not today data.
        Bundle b = bundle(ProductionDialog.BUNDLE_EXTRA_LIVE_DATA, live.getLiveviewData(), live);
        b.putBoolean(ProductionDialog.BUNDLE_EXTRA_IS_HEUTE, false);
        ProductionDialog dialog = ProductionDialog.getInstance((FragmentActivity) openHome());
        dialog.showDialog(b);
        // Runs the show transaction so getView() is non-null when callers read it.
        idle();
        return dialog;
    }

    private static String text(ProductionDialog d, int id) {
        // The value fields sit inside the layoutFronius container, so the lookup goes through it
        // first.
        return ((TextViewPlus) d.getView().findViewById(R.id.layoutFronius).findViewById(id)).getText().toString();
    }

    /** Shown once from a screen that is closed since, the dialog opens on the screen asking next. */
    @Test
    public void opensOnTheScreenAskingAfterAnEarlierOneClosed() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        openHome();
        ActivityController<HomeActivity> earlier = Robolectric.buildActivity(HomeActivity.class).setup();
        Bundle b = bundle(ProductionDialog.BUNDLE_EXTRA_LIVE_DATA, live.getLiveviewData(), live);
        ProductionDialog.getInstance((AppCompatActivity) earlier.get()).showDialog(b);
        idle();
        // The earlier activity is destroyed after showing the dialog; the next open must still
        // attach it to the new home screen.
        earlier.pause().stop().destroy();
        assertTrue(open(live).isAdded());
    }

    @Test
    public void showsProductionAndStoresANewMaxProduction() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        LiveViewData data = live.getLiveviewData();
        ProductionDialog dialog = open(live);

        double pv = data.getpVProduktion().getValue();
        assertEquals(Utils.formattedLiveViewValue(context, pv, "W"), text(dialog, R.id.editValueFronius));
        EditText max = dialog.getView().findViewById(R.id.editValuemaxProd);
        assertEquals(Utils.formattedLiveViewValue(context, data.getMaxPv().getValue(), "W"), max.getText().toString());
        ViewGroup rows = dialog.getView().findViewById(R.id.pvDevices);
        // One row per PV device plus two more; the first row is labelled "Wechselrichter 1".
        assertEquals(data.getPvDevices().size() + 2, rows.getChildCount());
        assertEquals("Wechselrichter 1", ((TextViewPlus) rows.getChildAt(0).findViewById(R.id.labelFronius)).getText().toString());

        // The field is parsed back as kW with a decimal comma: "9,5 kW" is stored as 9500.
        max.setText("9,5 kW");
        dialog.getView().findViewById(R.id.buttonProductionSubmit).performClick();
        waitFor(() -> device().maxPv != null);
        assertEquals(9500, (int) device().maxPv);
        // the PV text goes back as kW x 1000: the value to 10 W, rounded as the text was (half to even)
        assertEquals(new BigDecimal(pv / 1000).setScale(2, RoundingMode.HALF_EVEN).movePointRight(3).longValue(),
                (long) device().froniusValue);
        // The success toast comes after the store is written, so it needs its own wait.
        waitFor(() -> "Erfolg".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh live answer confirms the server now reports the new maximum.
        assertEquals(9500, live().getLiveviewData().getMaxPv().getValue(), 0);
    }

    @Test
    public void withoutLiveDataTheDialogOpensWithSubmitOff() {
        Bundle b = new Bundle();
        // Only the MAC is given, with no live data key, so the dialog has no values to submit.
        b.putString("BUNDLE_EXTRA_DEVICE_MAC", "00:1A:2B:3C:4D:5E");
        ProductionDialog dialog = ProductionDialog.getInstance((FragmentActivity) openHome());
        dialog.showDialog(b);
        idle();
        assertFalse(dialog.getView().findViewById(R.id.buttonProductionSubmit).isEnabled());
    }

    @Test
    public void unreadableMaxProductionSendsNothing() throws Exception {
        login("anna@example.com");
        ProductionDialog dialog = open(live());
        ((EditText) dialog.getView().findViewById(R.id.editValuemaxProd)).setText("viel");
        dialog.getView().findViewById(R.id.buttonProductionSubmit).performClick();
        // The sleep gives any request time to arrive; the idle then runs posted UI work such as
        // the toast.
        Thread.sleep(200);
        idle();
        assertEquals(context.getString(R.string.alert_failed), ShadowToast.getTextOfLatestToast());
        // Still null shows nothing was stored.
        assertNull(device().maxPv);
    }
}
