// Stand-in for the courier/locker backend server: the Home tab's banners and their images, and the
// cabinets near the courier with what they offer: nearby and common-used cabinets with their free
// boxes of each size, search, pin and unpin, box sizes with per-day and hourly ladder prices, the
// coupons usable for a booking, and whole cabinets for lease with their goods details.
// Data: area "cabinets" (seed/cabinets.json): cabinets [{guiziNo, guiziName, address, latitude,
// longitude, isHeartbeat ("100": booked by the hour at the ladder prices, "101": by the day),
// guiziLease, status, boxes [{bsize 1 huge .. 5 mini, boxName, total, free, price (per day)}]}],
// ladder [BoxPriceInfo for timeLevel 2, 4, 6, 8, 12 hours], goodes [whole cabinets for lease:
// goodesNo, guiziNo "<site guiziNo>-n", names, price per month, isDeadLine (true: in pre-sale, its
// lease begins when the running one ends, leaseEndsInDays on), ...], couriers {phone: {pinned,
// common: [guiziNo]}}; area "home" (seed/home.json): banners [BannerInfo]. The images the seeds
// name (a banner's picName "banner/<name>", a goods item's attPath "goodes" + "/" + attFileName) are
// served as the placeholder of their kind, seed/banner.png or seed/goodes.png; other names are 404.
// Coupons come from area "coupons" (CouponRoutes); a goods item under an open lease (OrderRoutes)
// is not offered. "Nearby" is within 5 km of the reported location, pinned cabinets first.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.ContactValues;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CabinetRoutes implements Routes {

    static final double NEARBY_METRES = 5000;

    private State state;

    @Override
    public void register(BackendServer server) {
        state = server.state();
        server.on(ContactValues.URL_GETBANNER_LIST, r -> phone(r) == null ? Reply.tokenTimeout() : Reply.ok(banners()));
        server.on(ContactValues.URL_COMMON_GETNEARBY_GUIZI, r -> cells(r, false));
        server.on(ContactValues.URL_GET_COMMONUSED_BOXS_INFO, r -> cells(r, true));
        server.on(ContactValues.URL_UP_NEARBY_GUIZI, r -> pin(r, true));
        server.on(ContactValues.URL_DOWN_NEARBY_GUIZI, r -> pin(r, false));
        server.on(ContactValues.URL_GET_GUIZIPREBOXINFONEW, this::boxesAndPrices);
        server.on(ContactValues.URL_ORDER_PLACE, r -> cabinet(state, r.param("guiziNo")) == null ? Reply.fail("柜子不存在")
                : Reply.ok(boxLists(cabinet(state, r.param("guiziNo")))));
        server.on(ContactValues.URL_GETCOUPONSBYCOURIERPHONE, this::coupons);
        server.on(ContactValues.URL_GET_NEARBY_ALLBOX, r -> goodes(r, false, r.intParam("pageNo", 0)));
        server.on(ContactValues.URL_GET_GUIZI_FULL, r -> goodes(r, false, r.intParam("startPage", 0)));
        server.on(ContactValues.URL_GET_COMMONUSEDGUIZI, r -> goodes(r, true, r.intParam("startPage", 0)));
        server.on(ContactValues.URL_GET_GOODES_DETAIL, this::goodesDetail);
        server.on("/banner/", this::image);
        server.on("/goodes/", this::image);
    }

    private String phone(Req r) {
        return state.phoneOf(r.param("token"));
    }

    public static JSONObject cabinet(State state, String guiziNo) {
        for (Object o : state.area("cabinets").getJSONArray("cabinets")) {
            if (((JSONObject) o).getString("guiziNo").equals(guiziNo)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The courier's pinned or common list of cabinet numbers (created empty when absent). */
    public static JSONArray list(State state, String phone, String which) {
        JSONObject couriers = state.area("cabinets").getJSONObject("couriers");
        JSONObject c = couriers.getJSONObject(phone);
        if (c == null) {
            couriers.put(phone, c = new JSONObject(true));
        }
        if (c.getJSONArray(which) == null) {
            c.put(which, new JSONArray());
        }
        return c.getJSONArray(which);
    }

    static double metres(String lat1, String lng1, String lat2, String lng2) {
        try {
            double p1 = Math.toRadians(Double.parseDouble(lat1)), p2 = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
            return 6371000 * 2 * Math.asin(Math.sqrt(a));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    private List<JSONObject> banners() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : state.area("home").getJSONArray("banners")) {
            JSONObject b = ((JSONObject) o).clone();
            b.put("picName", ContactValues.URL_IMAGE + b.getString("picName"));
            list.add(b);
        }
        list.sort(Comparator.comparingInt(b -> b.getIntValue("bannerSort")));
        return list;
    }

    // An image the seeds name, as the placeholder of its kind (the path's first part).
    private Reply image(Req r) {
        String name = r.path.substring(1);
        boolean named = false;
        for (Object o : state.area("home").getJSONArray("banners")) {
            named |= name.equals(((JSONObject) o).getString("picName"));
        }
        for (Object o : state.area("cabinets").getJSONArray("goodes")) {
            named |= name.equals(((JSONObject) o).getString("attPath") + "/" + ((JSONObject) o).getString("attFileName"));
        }
        return named ? Reply.file(state.seedFile(name.substring(0, name.indexOf('/')) + ".png"), "image/png") : Reply.notFound();
    }

    private static boolean matches(JSONObject o, String search, String... keys) {
        for (String k : keys) {
            if (search == null || search.isEmpty() || (o.getString(k) != null && o.getString(k).contains(search))) {
                return true;
            }
        }
        return false;
    }

    // NearbyCell list: nearby (within 5 km; any distance when searching) or the courier's common
    // cabinets, pinned first, then by distance.
    private Reply cells(Req r, boolean common) {
        String phone = phone(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        OrderRoutes.sweep(state);
        String search = r.param("searchContext");
        JSONArray pinned = list(state, phone, "pinned"), mine = list(state, phone, "common");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : state.area("cabinets").getJSONArray("cabinets")) {
            JSONObject c = (JSONObject) o;
            double d = metres(r.param("latitude"), r.param("longitude"), c.getString("latitude"), c.getString("longitude"));
            if ((common ? mine.contains(c.getString("guiziNo")) : d <= NEARBY_METRES || search != null)
                    && matches(c, search, "guiziName", "address", "guiziNo")) {
                JSONObject cell = new JSONObject(true);
                for (String k : new String[]{"guiziNo", "guiziName", "address", "latitude", "longitude", "isHeartbeat", "guiziLease", "status"}) {
                    cell.put(k, c.getString(k));
                }
                cell.put("distance", d == Double.MAX_VALUE ? "0" : String.valueOf(Math.round(d)));
                cell.put("isTopFlag", String.valueOf(pinned.contains(c.getString("guiziNo"))));
                JSONArray boxNum = new JSONArray();
                for (Object b : c.getJSONArray("boxes")) {
                    boxNum.add(new JSONObject(true).fluentPut("size", ((JSONObject) b).getString("bsize"))
                            .fluentPut("count", ((JSONObject) b).getString("free")));
                }
                cell.put("boxNum", boxNum);
                out.add(cell);
            }
        }
        out.sort(Comparator.comparing((JSONObject c) -> !c.getString("isTopFlag").equals("true"))
                .thenComparingDouble(c -> Double.parseDouble(c.getString("distance"))));
        return Reply.ok(out);
    }

    private Reply pin(Req r, boolean up) {
        String phone = phone(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        String no = r.param("guiziNo");
        if (cabinet(state, no) == null) {
            return Reply.fail("柜子不存在");
        }
        JSONArray pinned = list(state, phone, "pinned");
        pinned.remove(no);
        if (up) {
            pinned.add(0, no);
        }
        return Reply.ok(up ? "置顶成功" : "取消置顶成功");
    }

    // BoxList per size; boxNum starts at 0 as the booking screens count the boxes picked in it.
    static List<JSONObject> boxLists(JSONObject cabinet) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : cabinet.getJSONArray("boxes")) {
            JSONObject b = (JSONObject) o;
            list.add(new JSONObject(true).fluentPut("boxName", b.getString("boxName")).fluentPut("boxNum", 0)
                    .fluentPut("price", b.getString("price")).fluentPut("bsize", b.getString("bsize"))
                    .fluentPut("availabNumber", b.getString("free")).fluentPut("countNumber", b.getString("total"))
                    .fluentPut("reservableNumber", b.getIntValue("free")));
        }
        return list;
    }

    // ArmLists: the box sizes, the hourly ladder prices and the cabinet's goods for lease.
    private Reply boxesAndPrices(Req r) {
        if (phone(r) == null) {
            return Reply.tokenTimeout();
        }
        OrderRoutes.sweep(state);
        JSONObject c = cabinet(state, r.param("guiziNo"));
        if (c == null) {
            return Reply.fail("柜子不存在");
        }
        JSONObject dao = new JSONObject(true).fluentPut("availableDateDtos", boxLists(c))
                .fluentPut("boxLadderPrices", state.area("cabinets").getJSONArray("ladder"));
        List<JSONObject> goodes = new ArrayList<>();
        for (JSONObject g : freeGoodes()) {
            if (g.getString("guiziNo").startsWith(c.getString("guiziNo") + "-")) {
                goodes.add(g);
            }
        }
        return Reply.ok(new JSONObject(true).fluentPut("availableBoxPriceDateDao", dao).fluentPut("goodesDtoList", goodes));
    }

    // The caller's coupons still usable, one entry per discount: [{couponDiscount, couponCount}].
    private Reply coupons(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        Map<String, Integer> byDiscount = new LinkedHashMap<>();
        for (JSONObject c : usableCoupons(state, phone)) {
            byDiscount.merge(c.getString("discountNum"), c.getIntValue("couponCount"), Integer::sum);
        }
        List<JSONObject> list = new ArrayList<>();
        byDiscount.forEach((d, n) -> list.add(new JSONObject(true).fluentPut("couponDiscount", d).fluentPut("couponCount", n)));
        return Reply.ok(list);
    }

    static List<JSONObject> usableCoupons(State state, String phone) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = state.area("coupons").getJSONArray("coupons");
        String today = LocalDate.now().toString();
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("courierPhone").equals(phone) && c.getIntValue("couponCount") > 0
                    && (c.getString("endTime") == null || c.getString("endTime").compareTo(today) >= 0)) {
                list.add(c);
            }
        }
        return list;
    }

    private List<JSONObject> freeGoodes() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : state.area("cabinets").getJSONArray("goodes")) {
            if (!OrderRoutes.leased(state, ((JSONObject) o).getString("goodesNo"))) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    // NearbyAllBox pages (page from 0, pageSize 10) of goods not under lease: nearby ones, those
    // matching a search, or those at the courier's common cabinets; nearest first.
    private Reply goodes(Req r, boolean common, int page) {
        String phone = phone(r);
        if (phone == null) {
            return Reply.tokenTimeout();
        }
        OrderRoutes.sweep(state);
        String search = r.param("searchContext");
        JSONArray mine = list(state, phone, "common");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : freeGoodes()) {
            double d = metres(r.param("latitude"), r.param("longitude"), g.getString("latitude"), g.getString("longitude"));
            boolean site = mine.contains(g.getString("guiziNo").replaceFirst("-.*", ""));
            if ((common ? site : d <= NEARBY_METRES || search != null) && matches(g, search, "goodesName", "goodesAddress", "guiziName")) {
                out.add(g.clone().fluentPut("distance", d == Double.MAX_VALUE ? "0" : String.valueOf(Math.round(d))));
            }
        }
        out.sort(Comparator.comparingDouble(g -> Double.parseDouble(g.getString("distance"))));
        int size = r.intParam("pageSize", 10);
        return Reply.ok(State.page(out, page * size, size));
    }

    // NearbyAllBoxDetail of goods for lease; orderBeginTime is when a lease ordered now begins.
    private Reply goodesDetail(Req r) {
        if (phone(r) == null) {
            return Reply.tokenTimeout();
        }
        JSONObject g = goods(state, r.param("goodesNo"));
        if (g != null) {
            return Reply.ok(g.clone().fluentPut("orderBeginTime", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(begins(g))))
                    .fluentPut("isDeadLine", g.getBooleanValue("isDeadLine")));
        }
        return Reply.fail("商品不存在");
    }

    /** When a lease of the goods ordered now begins: now or, in pre-sale, when the running lease ends
     *  (leaseEnd, ms, set from the seed's leaseEndsInDays on first use). */
    public static long begins(JSONObject g) {
        if (g.containsKey("leaseEndsInDays")) {
            g.put("leaseEnd", System.currentTimeMillis() + g.getLongValue("leaseEndsInDays") * 86_400_000L);
            g.remove("leaseEndsInDays");
        }
        return Math.max(System.currentTimeMillis(), g.getBooleanValue("isDeadLine") ? g.getLongValue("leaseEnd") : 0);
    }

    public static JSONObject goods(State state, String goodesNo) {
        for (Object o : state.area("cabinets").getJSONArray("goodes")) {
            if (((JSONObject) o).getString("goodesNo").equals(goodesNo)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
