/*
 * Drives the home screen's live and today tabs under Robolectric against the test server and
 * checks what they show against the answer each tab received. The helpers find the current tab
 * fragment, then read values with their units, visible relays, device tile labels and the flow
 * lines' on/off state and colour. Expected values come from the JSON the presenter keeps in
 * preferences, so the tests do not depend on fixed server numbers. Time and fragment transactions
 * only move when the main looper is idled, so every click, tab change and poll is followed by an
 * idle or a wait. Some tests call a tab's onSuccess directly to pin exact sign and absence cases.
 */
package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.ArcProgress;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.BaseModule.customViews.SKFlowLine;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.customViews.TriStateEdittext;
import com.mitevio.smartfox.BaseModule.customViews.TriStateView;
import com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView.ViewFlow;
import com.mitevio.smartfox.EnergyModule.views.EnergyFragment;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedata;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.views.LiveviewFragment;
import com.mitevio.smartfox.LiveViewModule.views.LiveviewHeuteFragment;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.stubserver.Store;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The live and today tabs of the home screen against the stand-in server. */
public class LiveTabsTest extends LoggedInTestCase {

    /**
     * Set by each test from openHome(); every helper reads through it, so none may run before that
     * assignment.
     */
    private HomeActivity home;

    /**
     * The tab content is nested: the fragment in content_main holds it in its child fragment
     * manager, so two lookups are needed, and the result changes after each selectTab.
     */
    private Fragment tab() {
        // Null until openHome has attached the main fragment, so calling tab() earlier throws.
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.content_main);
        return main.getChildFragmentManager().findFragmentById(R.id.tabContent);
    }

    /**
     * Searches only the current tab's view, so ids both tabs use, such as textValueProduction,
     * resolve to the copy on the tab shown now.
     */
    private View view(int id) {
        return tab().getView().findViewById(id);
    }

    /**
     * Value and unit are joined by one space, so an empty unit leaves a trailing space, e.g.
     * "Berlin " for the weather label.
     */
    private String text(int id) {
        TextViewPlus t = (TextViewPlus) view(id);
        return t.getText() + " " + t.getUnit();
    }

    /** The answer the presenter last kept under this key (live or today), as the tab got it. */
    private LiveViewData kept(String key) {
        // Gson returns null for an empty string, so callers wait until the key is non-empty before
        // reading it.
        return new Gson().fromJson(PreferenceHelper.with(home).getString(key), WrapperLivedataWithDeviceId.class).getLiveviewData();
    }

    /** Lets the live tab poll once more and waits for the screen to show what the server now says. */
    private void nextPoll(Callable<Boolean> shown) throws Exception {
        // Advances the looper's clock by one second so delayed runnables due in that time, such as
        // the next poll, run; the answer then arrives asynchronously, hence the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(shown);
    }

    /**
     * Clicks the tab's own view instead of selecting it in code, so the app's tab listener swaps
     * the fragment; the idle runs that transaction.
     */
    private void selectTab(int position) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hidden relays are skipped without a placeholder, so "PO:A LI:0 HE:M" means three visible
     * relays in relay1 to relay4 order, each as label:state.
     */
    private String relays() {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.relay1, R.id.relay2, R.id.relay3, R.id.relay4}) {
            TriStateView relay = (TriStateView) view(id);
            if (relay.getVisibility() == View.VISIBLE)
                s.append(((TextViewPlus) relay.findViewById(R.id.textTristate)).getText()).append(':').append(relay.getState()).append(' ');
        }
        return s.toString().trim();
    }

    /** The device tiles' name labels, in screen order. */
    private static void nameLabels(ViewGroup group, List<TextViewPlus> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.textDeviceName) found.add((TextViewPlus) child);
            else if (child instanceof ViewGroup) nameLabels((ViewGroup) child, found);
        }
    }

    /**
     * Label texts only; used for order checks and as the index that tile() maps a name back to.
     */
    private List<String> tiles() {
        List<TextViewPlus> labels = new ArrayList<>();
        nameLabels((ViewGroup) view(R.id.layoutDevices), labels);
        List<String> names = new ArrayList<>();
        for (TextViewPlus label : labels) names.add(label.getText().toString());
        return names;
    }

    /** The device tile with this name (the view its tap goes to). */
    private View tile(String name) {
        // Collects the labels again rather than reusing tiles(), so both lists come from the same
        // tree and their indexes match.
        List<TextViewPlus> labels = new ArrayList<>();
        nameLabels((ViewGroup) view(R.id.layoutDevices), labels);
        // indexOf gives -1 for an unknown name, which makes get throw; a duplicate name resolves
        // to its first tile.
        View v = labels.get(tiles().indexOf(name));
        while (!(v.getTag() instanceof WrapperLivedata)) v = (View) v.getParent();
        return v;
    }

    /**
     * Formats exactly as the tiles do, decimal comma and kilo scaling included, so assertions
     * compare text with text.
     */
    private static String f(double value) {
        return Utils.formattedValueWithoutUnit(value).toString();
    }

    private boolean line(int id) {
        return ((SKFlowLine) view(id)).isLineEnabled();
    }

    /** The colour the line is drawn in (a disabled line keeps its own colour for enable()). */
    private int lineColor(int id) throws Exception {
        // mPaint is private, so reflection reads it; renaming that field makes this throw
        // NoSuchFieldException.
        Field paint = SKFlowLine.class.getDeclaredField("mPaint");
        paint.setAccessible(true);
        return ((Paint) paint.get(view(id))).getColor();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void liveTabShowsTheAnswerFollowsThePollsAndShowsTheLastAnswerWhenItComesBack() throws Exception {
        // The returned user is kept to reach its default device in the store later in the test.
        Store.User anna = loginAs("anna");
        home = openHome();
        assertTrue(tab() instanceof LiveviewFragment);
        // A zero height would mean the tab strip took all the space.
        assertTrue(home.findViewById(R.id.tabContent).getHeight() > 0); // not all taken by the tab strip
        // Waits for both the kept answer and the rendered weather label, so the first render is
        // complete before values are read.
        waitFor(() -> !PreferenceHelper.with(home).getString("liveViewData").isEmpty() && "Berlin ".equals(text(R.id.textLabelWeather)));
        LiveViewData d = kept("liveViewData");

        // pio is the grid value; its sign picks both the label and which lines run.
        double pv = d.getpVProduktion().getValue(), pio = d.getPio().getValue();
        assertEquals(f(Math.abs(pv)), ((TextViewPlus) view(R.id.textValueProduction)).getText().toString());
        ArcProgress gauge = (ArcProgress) view(R.id.progressProduction);
        // The gauge gets maxPv truncated to int and the signed pv as float, while the text beside
        // it shows the absolute value.
        assertEquals(Arrays.asList((int) (double) d.getMaxPv().getValue(), (float) pv), Arrays.asList(gauge.getMax(), gauge.getProgress()));
        assertEquals(f(d.getGesamtverbrauch().getValue()), ((TextViewPlus) view(R.id.textSmartfoxValue)).getText().toString());
        // Negative pio is labelled as feed-in; zero and positive are labelled as draw.
        assertEquals(f(Math.abs(pio)) + " " + home.getString(pio < 0 ? R.string.label_text_lieferung : R.string.label_text_bezug),
                ((TextViewPlus) view(R.id.textValueTowerToHome)).getText() + " " + ((TextViewPlus) view(R.id.textLabelTowerToHome)).getText());
        // To-grid needs feed-in and production, to-home needs any production, from-grid needs
        // draw; e.g. pv 3000, pio -1200 gives true, true, false.
        assertEquals(Arrays.asList(pio < 0 && pv > 0, pv > 0, pio > 0),
                Arrays.asList(line(R.id.imageArrowToTower), line(R.id.imageArrowToHome), line(R.id.imageArrowTowerToHome)));
        assertEquals("PO:A LI:0 HE:M", relays());
        assertEquals(Arrays.asList("Boiler Keller", "Ladestation", "Wärmepumpe", "Batterie"), tiles());
        List<Integer> pages = new ArrayList<>();
        for (String name : tiles()) {
            ViewFlow flow = tile(name).findViewById(R.id.viewflow);
            // A tile whose ViewFlow is hidden counts as one page.
            pages.add(flow.getVisibility() == View.VISIBLE ? flow.getViewsCount() : 1);
        }
        assertEquals(Arrays.asList(3, 1, 3, 1), pages); // boiler: power, temperature, charge; pump: electric, buffer, thermal
        String date = String.format(home.getString(R.string.liveview_date),
                DateUtil.formattedTime(com.mitevio.smartfox.LiveViewModule.utils.Utils.arrangedTimestamp(d.getTimestamp().getValue())));
        assertEquals(date, ((TextViewPlus) view(R.id.textDate)).getText().toString());
        // The weather text fills in separately from the label, so it gets its own wait.
        waitFor(() -> !((TextViewPlus) view(R.id.textWeather)).getText().toString().isEmpty());

        // the server changes: the next poll shows it
        Store.Device device = anna.defaultDevice();
        // Both changes are made under the store's monitor so they are applied together as one
        // update.
        synchronized (server.store()) {
            device.boilerName = "Speicher";
            device.relays.get("relay2").status = "M";
        }
        // The renamed tile must become the first tile, which shows the poll was rendered.
        nextPoll(() -> tiles().get(0).equals("Speicher"));
        assertEquals("PO:A LI:M HE:M", relays());

        // away to the today tab and back: the last live answer at once (the next poll fails)
        LiveViewData last = kept("liveViewData");
        selectTab(1);
        waitFor(() -> tab() instanceof LiveviewHeuteFragment && !PreferenceHelper.with(home).getString("liveViewDataToday").isEmpty());
        // An expired key makes the next poll fail, so anything shown after switching back can only
        // come from the stored answer.
        PreferenceHelper.with(home).set("auth_key", "expired");
        selectTab(0);
        // Checked without waiting: the stored answer has to be on screen at once after the tab
        // switch.
        assertEquals(f(Math.abs(last.getpVProduktion().getValue())) + " "
                + Utils.formattedUnitForLiveView(home, last.getpVProduktion().getValue(), "W"), text(R.id.textValueProduction));
        assertEquals("Speicher", tiles().get(0));
    }

    @Test
    public void todayTabShowsTodaysProductionDrawFeedInConsumptionAndFlowLines() throws Exception {
        loginAs("anna");
        home = openHome();
        selectTab(1);
        waitFor(() -> !PreferenceHelper.with(home).getString("liveViewDataToday").isEmpty());
        LiveViewData t = kept("liveViewDataToday");
        double pv = t.getpVProduktion().getValue(), draw = t.getBezug().getValue(), feedIn = t.getLieferung().getValue();
        List<String> expected = new ArrayList<>();
        // Consumption is derived as pv + draw - feedIn; e.g. 5000 + 1000 - 2000 gives 4000 Wh.
        for (double value : new double[]{pv, draw, feedIn, pv + draw - feedIn})
            expected.add(f(value) + " " + Utils.formattedUnit(home, value, "Wh"));
        assertEquals(expected, Arrays.asList(text(R.id.textValueProduction), text(R.id.textValueTowerToHome),
                text(R.id.textLabelValueToTower), text(R.id.textSmartfoxValue)));
        // Both labels have empty units, so each carries a trailing space and the joining space
        // doubles it.
        assertEquals("Bezug  Lieferung ", text(R.id.textLabelTowerToHome) + " " + text(R.id.textLabelToTower));
        // the day's lines do not move; a line that is on has its colour, one that is off is grey
        double pio = t.getPio().getValue();
        // Today's lines are checked by colour rather than by the enabled flag; to-tower and
        // to-home share one condition.
        assertEquals(Arrays.asList(pio < 0 && pv > 0, pio < 0 && pv > 0, pio > 0), Arrays.asList(
                lineColor(R.id.imageArrowToTower) == home.getColor(R.color.text_red),
                lineColor(R.id.imageArrowToHome) == home.getColor(R.color.liveview_green),
                lineColor(R.id.imageArrowTowerToHome) == home.getColor(R.color.liveview_blue)));
    }

    /** Taps the view; answers the view of the dialog it opened. */
    private View dialog(View tapped) {
        // The idle runs the show transaction so the dialog's view exists before it is read.
        tapped.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every dialog here is found under the same tag, so each must be closed before the next
        // one opens.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("txn_tag");
        return dialog.getView();
    }

    private void close(View dialog) {
        dialog.findViewById(R.id.imageClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsOpenTheDialogsWithTheTabsDataAndAChangeShowsInTheNextPoll() throws Exception {
        Store.User anna = loginAs("anna");
        home = openHome();
        // Waits for visible relays too, since the relay views fill in after the answer is kept.
        waitFor(() -> !PreferenceHelper.with(home).getString("liveViewData").isEmpty() && !relays().isEmpty());
        LiveViewData d = kept("liveViewData");

        // The dialog shows the value in kW with a decimal comma, e.g. 850 W as "0,85 kW", not the
        // tile's format.
        View production = dialog(view(R.id.layoutProduction));
        assertEquals(Utils.formattedLiveViewValue(home, d.getpVProduktion().getValue(), "W"),
                ((TextViewPlus) production.findViewById(R.id.layoutFronius).findViewById(R.id.editValueFronius)).getText().toString());
        close(production);
        View weather = dialog(view(R.id.layoutWeather));
        assertEquals("Berlin, Deutschland", ((TextView) weather.findViewById(R.id.autocompleteText)).getText().toString());
        close(weather);
        View boiler = dialog(tile("Boiler Keller"));
        assertEquals("Boiler Keller", ((TextView) boiler.findViewById(R.id.editDialogTitle)).getText().toString());
        close(boiler);

        View relays = dialog(view(R.id.relay2));
        TriStateEdittext licht = relays.findViewById(R.id.relayEdit2);
        assertEquals("Licht 0", licht.getRelayText() + " " + licht.getState());
        // The tap sends the switch to the server; success is checked in the store rather than on
        // screen.
        licht.findViewById(R.id.imageTristate).performClick();
        waitFor(() -> "M".equals(anna.defaultDevice().relays.get("relay2").status));
        close(relays);
        // The main screen shows the new relay state only after the next poll.
        nextPoll(() -> relays().equals("PO:A LI:M HE:M"));

        // A tap on the consumption circle replaces the home content with the energy screen.
        view(R.id.layoutSmartfox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof EnergyFragment);
    }

    /** An answer with production, grid (pio) and consumption in W; consumption null: absent. */
    private static WrapperLivedataWithDeviceId answer(double pv, double pio, Double use) {
        // Doubles concatenate as e.g. "3000.0", which Gson reads; leaving out Gesamtverbrauch
        // yields an answer with no consumption item.
        String json = "{\"PV_Produktion\":{\"value\":" + pv + ",\"unit\":\"W\",\"isAvailable\":true},"
                + "\"pio\":{\"value\":" + pio + ",\"unit\":\"W\"},\"timestamp\":{\"value\":1700000000}"
                + (use == null ? "" : ",\"Gesamtverbrauch\":{\"value\":" + use + ",\"unit\":\"W\"}") + "}";
        WrapperLivedataWithDeviceId w = new WrapperLivedataWithDeviceId();
        w.setLiveviewData(new Gson().fromJson(json, LiveViewData.class));
        return w;
    }

    /**
     * Both tabs take an answer with no grid item and one device, a warm pump with its thermal
     * value, which then has a full-width tile.
     */
    @Test
    public void anAnswerWithoutGridIsShownAndAFullWidthPumpTileHasItsThermalValue() throws Exception {
        loginAs("anna");
        home = openHome();
        // An answer with production and a heat pump only, with no grid item.
        String json = "{\"PV_Produktion\":{\"value\":1500,\"unit\":\"W\"},\"timestamp\":{\"value\":1700000000},"
                + "\"WarmePump\":{\"isAvailable\":true,\"value\":1200,\"unit\":\"W\",\"thermvalue\":3600}}";
        // Runs the same answer through both tabs: position 0 is live, position 1 is today.
        for (int position = 0; position < 2; position++) {
            selectTab(position);
            WrapperLivedataWithDeviceId answer = new WrapperLivedataWithDeviceId();
            answer.setLiveviewData(new Gson().fromJson(json, LiveViewData.class));
            // Calling onSuccess directly skips the network, so the tab renders exactly this
            // answer.
            if (position == 0) ((LiveviewFragment) tab()).onSuccess(answer);
            else ((LiveviewHeuteFragment) tab()).onSuccess(answer);
            View pump = tile(home.getString(R.string.text_live_device_warmpump));
            assertEquals(View.VISIBLE, pump.findViewById(R.id.container3).getVisibility());
            // The thermal value 3600 is shown with the kilo scaling, as "3,6", and the unit "W".
            assertEquals("3,6 W", ((TextViewPlus) pump.findViewById(R.id.deviceValue3)).getText() + " "
                    + ((TextViewPlus) pump.findViewById(R.id.deviceValue3)).getUnit());
        }
    }

    @Test
    public void gridValueIsLabelledByItsSignAndTheFlowLinesFollowTheFlows() throws Exception {
        loginAs("anna");
        home = openHome();
        LiveviewFragment live = (LiveviewFragment) tab();
        // E.g. pio -1200 has absolute value 1200, which is shown as "1,2 kW" and labelled feed-in
        // since it is negative; pio 0 is labelled as draw with every line off.
        Object[][] cases = {
                // pv, pio, consumption -> grid text, to grid (red), to home (green), from grid (blue)
                {3000.0, -1200.0, 1800.0, "1,2 kW Lieferung", true, true, false},
                {2000.0, 500.0, 2500.0, "500 W Bezug", false, true, true},
                {0.0, 800.0, 800.0, "800 W Bezug", false, false, true},
                {0.0, 0.0, 0.0, "0 W Bezug", false, false, false},
                {1500.0, -300.0, null, "300 W Lieferung", true, false, false}};
        // All cases go through one fragment in sequence, so each answer must fully override what
        // the one before it set.
        for (Object[] c : cases) {
            live.onSuccess(answer((Double) c[0], (Double) c[1], (Double) c[2]));
            assertEquals(Arrays.asList(c[3], c[4], c[5], c[6]), Arrays.asList(
                    text(R.id.textValueTowerToHome) + " " + ((TextViewPlus) view(R.id.textLabelTowerToHome)).getText(),
                    line(R.id.imageArrowToTower), line(R.id.imageArrowToHome), line(R.id.imageArrowTowerToHome)));
        }
    }
}
