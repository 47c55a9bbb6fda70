/*
 * Robolectric tests of the shop: category and goods lists, sorting and paging, search, the goods
 * detail with its collect, spec popup and cart, and the cart screen with ticking, deleting and
 * checkout. Most helpers read what an adapter would draw by calling getView, getGroupView or
 * getChildView directly, so the checks do not wait on layout; popups are instead measured and laid
 * out at 720 by 1280 before their RecyclerViews are clicked. Cart tests insert rows straight into
 * the server's state to begin from a known cart, and every assertion about stored results reads
 * back the server's collections.
 */
package com.belmevia.belmevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevia.belmevia.activity.Classify2Activity;
import com.belmevia.belmevia.activity.ClassifyActivity;
import com.belmevia.belmevia.activity.LineItem1Activity;
import com.belmevia.belmevia.activity.LoginActivity;
import com.belmevia.belmevia.activity.ShoppingCarActivity;
import com.belmevia.belmevia.adapter.ShoppingCars;
import com.belmevia.belmevia.activity.SiteSelectionActivity;
import com.google.gson.JsonObject;
import com.belmevia.belmevia.activity.ParticularsActivity;
import com.belmevia.belmevia.activity.SeachActivity;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static com.belmevia.belmevia.AppHarness.popupText;
import static com.belmevia.belmevia.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The shop's categories, goods lists, search, goods detail and the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

    @Test
    public void categoriesShowParentsAndChildrenAndAChildOpensItsGoods() throws Exception {
        AppHarness.server();
        ClassifyActivity screen = AppHarness.start(ClassifyActivity.class, new Intent());
        ListView parents = screen.findViewById(R.id.classify_lv);
        GridView children = screen.findViewById(R.id.grid_view);
        // The first child category is awaited, so both the parent and child lists have loaded
        // before they are compared.
        AppHarness.waitFor(() -> rows(children).contains("明信片"));
        // rows flattens every text of every row, so each category contributes exactly its name.
        assertEquals(listOf("文创周边", "家居生活", "艺术书籍"), rows(parents));
        assertEquals(listOf("明信片", "书签", "帆布袋"), rows(children));

        // A null view is enough for the item click; selecting parent 1 (家居生活) reloads the
        // children, which the scarf entry shows.
        parents.performItemClick(null, 1, 1);
        AppHarness.waitFor(() -> rows(children).contains("丝巾"));
        // The id comes from the adapter, so the click handler receives what a real tap would pass.
        children.performItemClick(null, 1, children.getAdapter().getItemId(1));
        Activity goods = AppHarness.follow(screen);
        assertEquals(Classify2Activity.class, goods.getClass());
        GridView grid = goods.findViewById(R.id.classify_grid);
        AppHarness.waitFor(() -> grid.getAdapter() != null);
        // Each goods cell contributes its name then its price, so the list alternates name and
        // price.
        assertEquals(listOf("馆藏名画丝巾·千里江山", "199.00", "馆藏名画丝巾·青绿山水", "199.00"), rows(grid));
    }

    @Test
    public void goodsListSortsRefreshesLoadsMoreAndOpensAGoods() throws Exception {
        AppHarness.server();
        Intent intent = new Intent().putExtra("query", "馆藏");
        Classify2Activity screen = AppHarness.start(Classify2Activity.class, intent);
        GridView grid = screen.findViewById(R.id.classify_grid);
        // The first page of the query holds 10 goods.
        AppHarness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        assertEquals("馆藏名画明信片·星空", name(grid, 0));

        // The first price click puts 睡莲 first; the second reverses the order so the 199.00 scarves
        // lead.
        screen.findViewById(R.id.price_parent).performClick();
        AppHarness.waitFor(() -> name(grid, 0).equals("馆藏名画明信片·睡莲"));
        screen.findViewById(R.id.price_parent).performClick();
        AppHarness.waitFor(() -> name(grid, 0).startsWith("馆藏名画丝巾"));
        screen.findViewById(R.id.sales_volume).performClick();
        // Sorting by sales goes back to the first page, 10 goods with 星空 first.
        AppHarness.waitFor(() -> name(grid, 0).equals("馆藏名画明信片·星空") && grid.getAdapter().getCount() == 10);

        PullToRefreshLayout pull = screen.findViewById(R.id.classify2_pull);
        // Loading more adds the remaining 2 goods (10 to 12); the next load finds nothing and
        // shows the toast.
        AppHarness.pull(pull, false);
        AppHarness.waitFor(() -> grid.getAdapter().getCount() == 12);
        AppHarness.pull(pull, false);
        AppHarness.waitForToast("没有更多内容");
        // A refresh reloads the first page only, so the count drops back to 10.
        AppHarness.pull(pull, true);
        AppHarness.waitFor(() -> grid.getAdapter().getCount() == 10);
        assertEquals("馆藏名画明信片·星空", name(grid, 0));

        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ParticularsActivity.class.getName(), opened.getComponent().getClassName());
        // The goods id travels as the string "1", the id of the first cell.
        assertEquals("1", opened.getStringExtra("goodsID"));
    }

    @Test
    public void searchOpensTheGoodsOfAHotKeywordOrATypedQuery() throws Exception {
        AppHarness.server();
        SeachActivity screen = AppHarness.start(SeachActivity.class, new Intent());
        ListView hot = screen.findViewById(R.id.seach_lsv);
        AppHarness.waitFor(() -> hot.getAdapter() != null);
        // Only the name and price of the first hot row are compared.
        assertEquals(listOf("馆藏名画明信片·星空", "12.00"), rows(hot).subList(0, 2));

        // A hot keyword opens the results screen showing just that goods.
        hot.performItemClick(null, 0, 0);
        Activity found = AppHarness.follow(screen);
        GridView grid = found.findViewById(R.id.classify_grid);
        AppHarness.waitFor(() -> grid.getAdapter() != null);
        assertEquals(listOf("馆藏名画明信片·星空", "12.00"), rows(grid));

        EditText box = screen.findViewById(R.id.classify2_searchV);
        screen.findViewById(R.id.classify2_in).performClick();
        // The empty query is refused on the screen, so the toast is there without waiting.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        box.setText("画册");
        box.onEditorAction(box.getImeOptions()); // the keyboard's action key, as the layout sets it
        Activity typed = AppHarness.follow(screen);
        GridView grid2 = typed.findViewById(R.id.classify_grid);
        AppHarness.waitFor(() -> grid2.getAdapter() != null);
        assertEquals(listOf("印象派画册", "168.00"), rows(grid2));

        // A search on the results screen keeps its query through a sort.
        EditText box2 = typed.findViewById(R.id.classify2_searchV);
        box2.setText("丝巾");
        typed.findViewById(R.id.classify2_in).performClick();
        // The search on the results screen reloads the same grid, so grid2 is watched for the 2
        // scarves.
        AppHarness.waitFor(() -> grid2.getAdapter().getCount() == 2);
        typed.findViewById(R.id.price_parent).performClick();
        // idle runs the click's queued work before polling for the sorted reply.
        AppHarness.idle();
        AppHarness.waitFor(() -> grid2.getAdapter().getCount() == 2 && name(grid2, 0).startsWith("馆藏名画丝巾"));
    }

    @Test
    public void goodsDetailCollectsPicksASpecAndQuantityAddsToCartAndOpensTheAddresses() throws Exception {
        StubServer server = AppHarness.server();
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        // The user's id is read from server state so later row checks can be filtered by owner.
        long user = server.state().userByMobile(phone).get("id").getAsLong();
        Intent intent = new Intent().putExtra("goodsID", "7");
        ParticularsActivity screen = AppHarness.start(ParticularsActivity.class, intent);
        TextView title = screen.findViewById(R.id.particulars_tv_title);
        TextView site = screen.findViewById(R.id.site_show);
        AppHarness.waitFor(() -> title.getText().toString().equals("馆藏名画帆布袋·星空")
                && site.getText().toString().equals("去添加地址"));
        assertEquals("原价: ¥69.00", text(screen, R.id.goods_price_diamond));
        assertEquals("VIP：¥59.00", text(screen, R.id.goods_price));
        assertEquals("SVIP：¥49.00", text(screen, R.id.goods_member_price));
        assertEquals("运费 8.00", text(screen, R.id.freeshipping));

        screen.findViewById(R.id.collect).performClick();
        AppHarness.waitFor(() -> popupText().equals("收藏成功"));
        // Exactly one collection row shows the click stored a single entry.
        assertEquals(1, AppHarness.rowsOf("collections", user).size());
        // Opening it again shows it collected and sends nothing.
        ParticularsActivity again = AppHarness.start(ParticularsActivity.class, intent);
        AppHarness.waitFor(() -> text(again, R.id.particulars_tv_title).equals("馆藏名画帆布袋·星空"));
        // Any request the second screen might send has been answered before the count is checked.
        AppHarness.waitForReplies();
        assertEquals(1, AppHarness.rowsOf("collections", user).size());
        // The first screen still shows the goods as collected, so its next click removes the
        // collection.
        screen.findViewById(R.id.collect).performClick();
        AppHarness.waitFor(() -> popupText().equals("已取消收藏"));
        assertEquals(0, AppHarness.rowsOf("collections", user).size());

        screen.findViewById(R.id.add_cart).performClick();
        View popup = latestPopup();
        // Chooses value 1 of the second spec chooser, which the test expects to be the spec with
        // sku id 702.
        click(popup, R.id.sku_spec2, 1);
        // the stand-in's stock of the spec (another test's order may have taken some)
        assertEquals("库存: " + server.state().find("goods_skus", "id", 702).get("stock").getAsInt(),
                ((TextView) popup.findViewById(R.id.sku_stock)).getText().toString());
        // One press of add raises the quantity from 1 to 2, the num checked in the cart row.
        popup.findViewById(R.id.sku_add).performClick();
        popup.findViewById(R.id.sku_submit).performClick();
        AppHarness.waitFor(() -> AppHarness.rowsOf("carts", user).size() == 1);
        assertEquals(702, AppHarness.rowsOf("carts", user).get(0).get("sku_id").getAsInt());
        assertEquals(2, AppHarness.rowsOf("carts", user).get(0).get("num").getAsInt());
        // The chosen spec is summarised on the detail screen after the add.
        assertEquals("颜色：  米白       尺寸：  大号", text(screen, R.id.color_selection));

        // The spec row only picks: no second add; a sold-out choice is refused.
        screen.findViewById(R.id.color_classification).performClick();
        popup = latestPopup();
        // The combination of value 1 in both choosers is the sold-out one; the refusal shows
        // without a request.
        click(popup, R.id.sku_spec1, 1);
        click(popup, R.id.sku_spec2, 1);
        popup.findViewById(R.id.sku_submit).performClick();
        assertEquals("没有库存了", popupText());
        screen.findViewById(R.id.color_classification).performClick();
        // Submitting from the spec row with its current choice only picks, so the cart row keeps
        // num 2.
        latestPopup().findViewById(R.id.sku_submit).performClick();
        AppHarness.waitFor(() -> text(screen, R.id.goods_price_diamond).equals("原价: ¥69.00"));
        assertEquals(2, AppHarness.rowsOf("carts", user).get(0).get("num").getAsInt());

        // Buying needs an address; the address row opens the address list.
        screen.findViewById(R.id.now_shopping).performClick();
        // Buying goes through the same popup and is refused on the screen while the user has no
        // address.
        latestPopup().findViewById(R.id.sku_submit).performClick();
        assertEquals("请先添加地址", popupText());
        screen.findViewById(R.id.site_election).performClick();
        assertEquals(SiteSelectionActivity.class, AppHarness.follow(screen).getClass());
    }

    @Test
    public void goodsDetailRefusesAnUnknownGoodsAndSendsSignedOutUsersToSignIn() throws Exception {
        AppHarness.server();
        // Goods id 999 is not on the server, so the screen shows its not-found toast.
        ParticularsActivity missing = AppHarness.start(ParticularsActivity.class, new Intent().putExtra("goodsID", "999"));
        AppHarness.waitForToast("商品不存在或已下架");
        ParticularsActivity screen = AppHarness.start(ParticularsActivity.class, new Intent().putExtra("goodsID", "1"));
        TextView site = screen.findViewById(R.id.site_show);
        // No one signs in this test, so the address row invites signing in.
        AppHarness.waitFor(() -> site.getText().toString().equals("点击去登陆"));
        screen.findViewById(R.id.add_cart).performClick();
        // Both adding to the cart and the shopping button send a signed-out user to the login
        // screen.
        assertEquals(LoginActivity.class, AppHarness.follow(screen).getClass());
        screen.findViewById(R.id.particulars_shopping).performClick();
        assertEquals(LoginActivity.class, AppHarness.follow(screen).getClass());
    }

    @Test
    public void cartGroupsByStoreChangesQuantitiesTicksDeletesAndChecksOut() throws Exception {
        StubServer server = AppHarness.server();
        String phone = AppHarness.freshPhone();
        AppHarness.signIn(phone);
        long user = server.state().userByMobile(phone).get("id").getAsLong();
        // Skus 101 and 901 end up under 美术馆文创店 and 1301 under 艺术书店, as the group and child checks
        // show.
        putInCart(server, user, 101, 1);
        putInCart(server, user, 901, 2);
        putInCart(server, user, 1301, 1);
        ShoppingCarActivity screen = AppHarness.start(ShoppingCarActivity.class, new Intent());
        ExpandableListView list = screen.findViewById(R.id.elv_shopping_car);
        AppHarness.waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter cart = list.getExpandableListAdapter();
        assertEquals(listOf("美术馆文创店", "艺术书店"), listOf(groupName(list, 0), groupName(list, 1)));
        // A cart row draws name, spec, currency sign, price, minus, quantity and plus in that
        // order.
        assertEquals(listOf("馆藏名画明信片·星空", "单张", "¥", "12.00", "−", "1", "+"), AppHarness.texts(child(list, 0, 0)));

        screen.findViewById(R.id.btn_order).performClick();
        // Ordering with nothing ticked is refused on the screen with a toast.
        assertEquals("请选择要购买商品", ShadowToast.getTextOfLatestToast());
        // + on two rows before the first reply: each row takes the number sent for it.
        child(list, 0, 0).findViewById(R.id.iv_edit_add).performClick();
        child(list, 0, 1).findViewById(R.id.iv_edit_add).performClick();
        AppHarness.waitFor(() -> AppHarness.texts(child(list, 0, 1)).contains("3") && AppHarness.texts(child(list, 0, 0)).contains("2"));
        // rowsOf is taken in insertion order here, so row 0 is sku 101 and row 1 is sku 901.
        assertEquals(2, AppHarness.rowsOf("carts", user).get(0).get("num").getAsInt());
        assertEquals(3, AppHarness.rowsOf("carts", user).get(1).get("num").getAsInt());

        group(list, 0).findViewById(R.id.iv_store_name).performClick();
        // Ticking the store ticks both its rows: 2 × 12.00 + 3 × 49.00 = 24.00 + 147.00 = 171.00.
        assertEquals("￥171.00", text(screen, R.id.tv_total_price));
        child(list, 0, 0).findViewById(R.id.iv_select).performClick();
        assertEquals("￥147.00", text(screen, R.id.tv_total_price));
        // Unticking one child leaves 147.00 and also unticks its store.
        assertFalse(((ShoppingCars.StoreBean) cart.getGroup(0)).getSelect());
        group(list, 0).findViewById(R.id.iv_store_name).performClick();
        // The first click ticks the whole store again, the second unticks it, leaving 0.00.
        group(list, 0).findViewById(R.id.iv_store_name).performClick();
        assertEquals("￥0.00", text(screen, R.id.tv_total_price));

        screen.findViewById(R.id.iv_select_all).performClick();
        // Select all adds the bookstore row to the store's 171.00, reaching 339.00, so that row
        // costs 168.00.
        assertEquals("￥339.00", text(screen, R.id.tv_total_price));
        screen.findViewById(R.id.tv_titlebar_right).performClick();
        // The title-bar button switches to edit mode, where its text becomes 完成 and delete is
        // offered.
        assertEquals("完成", text(screen, R.id.tv_titlebar_right));
        screen.findViewById(R.id.iv_select_all).performClick();
        // In edit mode select all toggles off again, so only the bookstore row is ticked next.
        assertEquals("￥0.00", text(screen, R.id.tv_total_price));
        child(list, 1, 0).findViewById(R.id.iv_select).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        // Polls up to 500 times at 20 ms, about 10 seconds, until the server holds the 2 remaining
        // rows.
        for (int i = 0; i < 500 && AppHarness.rowsOf("carts", user).size() != 2; i++) {
            Thread.sleep(20);
        }
        // Holding the state's monitor makes any code that also locks it wait until the list has
        // been laid out.
        synchronized (server.state()) { // the list lays out again before the reload answers
            AppHarness.idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
        }
        // The toast and a single remaining store show the reload finished after the delete.
        AppHarness.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && cart.getGroupCount() == 1);
        assertEquals(2, AppHarness.rowsOf("carts", user).size());
        assertEquals("￥0.00", text(screen, R.id.tv_total_price)); // the deleted goods' sum is gone

        screen.findViewById(R.id.tv_titlebar_right).performClick();
        // Leaving edit mode and selecting all ticks the two remaining rows for checkout.
        screen.findViewById(R.id.iv_select_all).performClick();
        screen.findViewById(R.id.btn_order).performClick();
        Intent checkout = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(LineItem1Activity.class.getName(), checkout.getComponent().getClassName());
        // The checkout screen receives type 2 and the cart ids in the order the server stores
        // them.
        assertEquals(2, checkout.getIntExtra("type", 0));
        List<Integer> ids = new ArrayList<>();
        for (JsonObject row : AppHarness.rowsOf("carts", user)) {
            ids.add(row.get("id").getAsInt());
        }
        assertEquals(ids, checkout.getIntegerArrayListExtra("car_id"));
    }

    /** Puts a sku in the user's cart on the stand-in, as an earlier visit to the shop would have. */
    static long putInCart(StubServer server, long user, int sku, int num) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("sku_id", sku);
        row.addProperty("num", num);
        return server.state().insert("carts", row).get("id").getAsLong();
    }

    static View group(ExpandableListView list, int group) {
        // Builds a fresh group view with no convert view, drawn as expanded.
        return list.getExpandableListAdapter().getGroupView(group, true, null, list);
    }

    static String groupName(ExpandableListView list, int group) {
        return ((TextView) group(list, group).findViewById(R.id.tv_store_name)).getText().toString();
    }

    static View child(ExpandableListView list, int group, int child) {
        // Builds a fresh child view, never marked as the last child of its group.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** The content of the popup shown last. */
    static View latestPopup() {
        // idle first so the popup opened by the preceding click is the latest one.
        AppHarness.idle();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lays the popup out as its window would and taps a value of one of its choosers. */
    static void click(View popup, int chooser, int position) {
        // A RecyclerView creates no children until it is laid out, so the popup is measured and
        // laid out first.
        popup.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 720, 1280);
        // Each value is a ViewGroup whose first child takes the click; a position past the
        // laid-out children fails with a null.
        RecyclerView list = popup.findViewById(chooser);
        ((ViewGroup) list.getChildAt(position)).getChildAt(0).performClick();
    }

    /** The name on a goods cell ("" while the list has no such cell). */
    static String name(AdapterView<?> grid, int position) {
        // Returning "" instead of failing lets waitFor poll until the cell exists.
        if (grid.getAdapter() == null || grid.getAdapter().getCount() <= position) {
            return "";
        }
        // The first text of a goods cell is its name, as the cells draw name then price.
        return AppHarness.texts(grid.getAdapter().getView(position, null, grid)).get(0);
    }

    /** The texts each row of the list shows, row after row, as its adapter draws them. */
    static List<String> rows(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A missing adapter yields an empty list, which waitFor conditions treat as not yet
        // loaded.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.addAll(AppHarness.texts(adapter.getView(i, null, list)));
        }
        return texts;
    }

    static List<String> listOf(String... texts) {
        // Builds a mutable ArrayList; list equality compares elements in order, so it matches rows
        // results.
        List<String> list = new ArrayList<>();
        for (String text : texts) {
            list.add(text);
        }
        return list;
    }
}
