/*
 * Stand-in for the app's backend, not the real one: a small in-memory server for running and
 * testing the driver app on this machine. This file holds the state (loaded from the seed file,
 * then changed in memory) and answers the app's commands, read off the app's callers of
 * ServerConfig.buildRequestString.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

final class Store {
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String OK = "success", FAIL = "fail", TOKEN_INVALID = "tokenInvalid";
    /** Speed used for the estimates shown before a trip (metres per second, about 30 km/h). */
    static final double SPEED = 30 / 3.6;
    static final long SMS_VALID_MINUTES = 10;

    static final class Driver {
        String id, name, phone, password, picUrl, code;
        boolean sex;
        int level;
        final List<JSONObject> vehicles = new ArrayList<>();
        String token;               // current token; null when logged out
        boolean onDuty;
        String vehicleId;
        Double lat, lng;            // last known position
        LocalDateTime dutyStart;    // start of the current duty session
        final List<LocalDateTime[]> dutyDone = new ArrayList<>(); // finished sessions
        String smsCode;
        LocalDateTime smsAt;
    }

    static final class Order {
        String id, code, driverId, customerPhone, beginAddress, endAddress, cancelReason;
        double beginLat, beginLng, endLat, endLng;
        int state, toCustomerDistance, toCustomerDuration, distance, duration;
        boolean booked;
        LocalDateTime createdAt, arrivedAt, finishedAt;
        JSONArray items = new JSONArray();
        double total;
        final List<double[]> trail = new ArrayList<>(); // lat, lng of points sent while on the trip
    }

    static final class Income {
        String driverId, typeName;
        double money;
        LocalDateTime at;
    }

    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final Map<String, JSONObject> customers = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Income> income = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> places = new ArrayList<>();
    private final JSONArray adverts, feeRules;
    private final JSONObject version;
    private final SecureRandom random = new SecureRandom();
    private int orderSeq;

    Store(Path seedFile) throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        LocalDateTime now = LocalDateTime.now();
        for (JSONObject j : seed.getJSONArray("drivers").toJavaList(JSONObject.class)) {
            Driver d = new Driver();
            d.id = j.getString("driverId");
            d.name = j.getString("driverName");
            d.phone = j.getString("driverPhone");
            d.password = j.getString("password");
            d.picUrl = j.getString("picUrl");
            d.code = j.getString("driverCode");
            d.sex = j.getBooleanValue("sex");
            d.level = j.getIntValue("driverLevel");
            d.vehicles.addAll(j.getJSONArray("vehicles").toJavaList(JSONObject.class));
            drivers.put(d.id, d);
        }
        for (JSONObject c : seed.getJSONArray("customers").toJavaList(JSONObject.class))
            customers.put(c.getString("customerPhone"), c);
        places.addAll(seed.getJSONArray("places").toJavaList(JSONObject.class));
        feeRules = seed.getJSONArray("feeRules");
        adverts = seed.getJSONArray("adverts");
        version = seed.getJSONObject("version");
        for (JSONObject j : seed.getJSONArray("orders").toJavaList(JSONObject.class)) {
            Order o = new Order();
            o.id = j.getString("orderId");
            o.driverId = j.getString("driverId");
            o.customerPhone = j.getString("customerPhone");
            o.state = j.getIntValue("state");
            o.beginAddress = j.getString("beginAddress");
            o.beginLat = j.getDoubleValue("beginLatitude");
            o.beginLng = j.getDoubleValue("beginLongitude");
            o.endAddress = j.getString("endAddress");
            o.endLat = j.getDoubleValue("endLatitude");
            o.endLng = j.getDoubleValue("endLongitude");
            o.distance = j.getIntValue("distance");
            o.duration = j.getIntValue("duration");
            o.booked = j.getBooleanValue("booked");
            o.cancelReason = j.getString("cancelReason");
            o.createdAt = at(j, now);
            o.code = orderCode(o.createdAt);
            o.toCustomerDistance = 1500;
            o.toCustomerDuration = (int) (o.toCustomerDistance / SPEED);
            if (o.state == 7) {
                o.arrivedAt = o.createdAt.plusMinutes(5);
                o.finishedAt = o.arrivedAt.plusSeconds(o.duration);
                o.items = price(o.distance, o.duration);
                o.total = sum(o.items);
            }
            orders.put(o.id, o);
        }
        for (JSONObject j : seed.getJSONArray("income").toJavaList(JSONObject.class)) {
            Income i = new Income();
            i.driverId = j.getString("driverId");
            i.typeName = j.getString("typeName");
            i.money = j.getDoubleValue("allMoney");
            i.at = at(j, now);
            income.add(i);
        }
        for (JSONObject j : seed.getJSONArray("notices").toJavaList(JSONObject.class)) {
            JSONObject n = new JSONObject(true);
            n.put("id", j.getString("id"));
            n.put("title", j.getString("title"));
            n.put("createDate", at(j, now).format(SHOWN));
            n.put("content", j.getString("content"));
            notices.add(n);
        }
        notices.sort(Comparator.comparing((JSONObject n) -> n.getString("createDate")).reversed());
    }

    /** A seed date: {"minutesAgo": m} or {"daysAgo": d, "time": "HH:mm"}; never later than now. */
    private static LocalDateTime at(JSONObject j, LocalDateTime now) {
        if (j.containsKey("minutesAgo")) return now.minusMinutes(j.getLongValue("minutesAgo"));
        String time = j.getString("time") == null ? "09:00" : j.getString("time");
        LocalDateTime t = now.toLocalDate().minusDays(j.getLongValue("daysAgo")).atTime(LocalTime.parse(time));
        return t.isAfter(now) ? now : t;
    }

    private String orderCode(LocalDateTime t) {
        return "XD" + t.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", ++orderSeq);
    }

    // ---------------------------------------------------------------- commands

    /** Answers one request {"command","sub","parameter"} with a ResultValueObject. */
    synchronized JSONObject exec(JSONObject request) {
        int command = request.getIntValue("command"), sub = request.getIntValue("sub");
        JSONObject p = request.getJSONObject("parameter");
        if (p == null) p = new JSONObject();
        JSONObject reply;
        try {
            reply = dispatch(command, sub, p);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail("服务器错误: " + e);
        }
        System.out.println("[http] " + command + "," + sub + " driver=" + p.getString("driverId")
                + (p.getString("redundancyStr1") != null ? " str1=" + p.getString("redundancyStr1") : "")
                + " -> " + reply.getString("resultCode")
                + (reply.getString("resultMessage") != null ? " (" + reply.getString("resultMessage") + ")" : ""));
        return reply;
    }

    private JSONObject dispatch(int command, int sub, JSONObject p) {
        String key = command + "," + sub;
        switch (key) {  // commands that carry no driver token
            case "20001,1": return sendSms(p);
            case "20001,2": return login(p);
            case "20005,5": return resetPassword(p);
            case "30001,2": return reply(OK).fluentPut("resultObj1", version);
            case "30001,5": return reply(OK).fluentPut("resultObj1", page(notices, p));
            case "30001,6": return reply(OK).fluentPut("resultObj1", adverts);
        }
        Driver d = drivers.get(p.getString("driverId"));
        if (d == null || d.token == null || !d.token.equals(p.getString("tokenKey")))
            return reply(TOKEN_INVALID).fluentPut("resultMessage", "登录已失效，请重新登录");
        switch (key) {
            case "20001,3": return logout(d);
            case "20002,1": return work(d, p);
            case "20002,3": return trail(d, p);
            case "20003,1": return orderDetail(d, p);
            case "20003,2": return move(d, p, 1, 2);
            case "20003,3": return cancelByDriver(d, p);
            case "20003,4": return move(d, p, 2, 3);
            case "20003,5": return complete(d, p);
            case "20005,1": return orderList(d, p);
            case "20005,2": return orderBill(d, p);
            case "20005,4": return incomeList(d, p);
            default: return fail("未知的命令 " + key);
        }
    }

    private JSONObject sendSms(JSONObject p) {
        Driver d = byPhone(p.getString("redundancyStr1"));
        if (d == null) return fail("该手机号未注册");
        d.smsCode = String.format("%06d", random.nextInt(1_000_000));
        d.smsAt = LocalDateTime.now();
        System.out.println("[sms] code " + d.smsCode + " for " + d.phone);
        return ok(d);
    }

    private JSONObject login(JSONObject p) {
        Driver d = byPhone(p.getString("redundancyStr1"));
        if (d == null || !d.password.equals(p.getString("redundancyStr3"))) return fail("用户名或密码错误");
        d.token = UUID.randomUUID().toString().replace("-", "");
        return ok(d).fluentPut("resultObj1", new JSONArray(new ArrayList<>(d.vehicles)))
                .fluentPut("resultObj2", driverInfo(d)).fluentPut("resultObj3", runRecord(d));
    }

    private JSONObject resetPassword(JSONObject p) {
        Driver d = byPhone(p.getString("redundancyStr1"));
        if (d == null) return fail("该手机号未注册");
        String code = p.getString("redundancyStr2"), pwd = p.getString("redundancyStr3");
        if (d.smsCode == null || !d.smsCode.equals(code)
                || d.smsAt.plusMinutes(SMS_VALID_MINUTES).isBefore(LocalDateTime.now()))
            return fail("验证码错误");
        if (pwd == null || pwd.isEmpty()) return fail("密码不能为空");
        if (!pwd.equals(p.getString("redundancyStr4"))) return fail("两次输入的密码不一致");
        d.password = pwd;
        d.smsCode = null;
        return ok(d);
    }

    private JSONObject logout(Driver d) {
        endDuty(d);
        d.token = null;
        return reply(OK);
    }

    private JSONObject work(Driver d, JSONObject p) {
        String vehicleId = p.getString("redundancyStr1");
        if (vehicleId != null && d.vehicles.stream().noneMatch(v -> vehicleId.equals(v.getString("vehicleId"))))
            return fail("车辆信息有误");
        position(d, p);
        if (p.getLongValue("redundancy1") != 1) {
            endDuty(d);
            return ok(d);
        }
        if (!d.onDuty) {
            d.onDuty = true;
            d.dutyStart = LocalDateTime.now();
        }
        if (vehicleId != null) d.vehicleId = vehicleId;
        JSONObject r = ok(d);
        for (Order o : orders.values())
            if (d.id.equals(o.driverId) && (o.state == 2 || o.state == 3))
                r.fluentPut("resultObj1", orderInfo(o)).fluentPut("resultObj2", customer(o.customerPhone));
        return r;
    }

    private JSONObject trail(Driver d, JSONObject p) {
        position(d, p);
        if (p.getString("redundancyStr1") != null) d.vehicleId = p.getString("redundancyStr1");
        Order o = orders.get(p.getString("redundancyStr2"));
        if (o != null && d.id.equals(o.driverId) && o.state == 3 && d.lat != null && d.lng != null)
            o.trail.add(new double[]{d.lat, d.lng});
        return ok(d).fluentPut("resultObj1", runRecord(d));
    }

    private JSONObject orderDetail(Driver d, JSONObject p) {
        Order o = ownOrder(d, p);
        if (o == null) return fail("订单不存在");
        return ok(d).fluentPut("resultObj1", orderInfo(o)).fluentPut("resultObj2", customer(o.customerPhone));
    }

    /** Take (1 to 2) and arrived at pick-up (2 to 3); a repeat of the same step succeeds again. */
    private JSONObject move(Driver d, JSONObject p, int from, int to) {
        Order o = ownOrder(d, p);
        if (o == null) return fail("订单不存在");
        if (o.state == 8) return fail("订单已取消");
        if (o.state != from && o.state != to) return fail("订单状态已变更");
        if (o.state == from) {
            o.state = to;
            if (to == 3) o.arrivedAt = LocalDateTime.now();
        }
        return ok(d);
    }

    private JSONObject cancelByDriver(Driver d, JSONObject p) {
        Order o = ownOrder(d, p);
        if (o == null) return fail("订单不存在");
        if (o.state == 7) return fail("订单已完成，不能取消");
        if (o.state != 8) {
            o.state = 8;
            o.cancelReason = p.getString("redundancyStr2") != null ? p.getString("redundancyStr2") : "司机取消";
        }
        return ok(d);
    }

    private JSONObject complete(Driver d, JSONObject p) {
        Order o = ownOrder(d, p);
        if (o == null) return fail("订单不存在");
        if (o.state == 8) return fail("订单已取消");
        if (o.state != 3 && o.state != 7) return fail("订单状态有误");
        if (o.state == 3) {
            LocalDateTime now = LocalDateTime.now();
            double metres = 0;
            for (int i = 1; i < o.trail.size(); i++)
                metres += distance(o.trail.get(i - 1)[0], o.trail.get(i - 1)[1], o.trail.get(i)[0], o.trail.get(i)[1]);
            if (o.trail.size() < 2) metres = distance(o.beginLat, o.beginLng, o.endLat, o.endLng);
            o.distance = (int) Math.round(metres);
            o.duration = (int) Duration.between(o.arrivedAt != null ? o.arrivedAt : now, now).getSeconds();
            o.items = price(o.distance, o.duration);
            o.total = sum(o.items);
            o.finishedAt = now;
            o.state = 7;
            Income i = new Income();
            i.driverId = d.id;
            i.typeName = "订单收入";
            i.money = o.total;
            i.at = now;
            income.add(i);
        }
        return ok(d).fluentPut("resultObj1", o.items).fluentPut("resultStr2", String.valueOf(o.duration))
                .fluentPut("redundancyDouble1", o.total);
    }

    private JSONObject orderList(Driver d, JSONObject p) {
        List<JSONObject> rows = orders.values().stream().filter(o -> d.id.equals(o.driverId))
                .sorted(Comparator.comparing((Order o) -> o.createdAt).reversed())
                .map(o -> {
                    JSONObject r = new JSONObject(true);
                    r.put("orderId", o.id);
                    r.put("createDate", o.createdAt.format(SHOWN));
                    r.put("state", o.state);
                    if (o.booked) r.put("beginDatetime", o.createdAt.plusHours(1).format(SHOWN));
                    r.put("beginAddress", o.beginAddress);
                    r.put("endAddress", o.endAddress);
                    return r;
                }).collect(Collectors.toList());
        return ok(d).fluentPut("resultObj1", page(rows, p));
    }

    private JSONObject orderBill(Driver d, JSONObject p) {
        Order o = ownOrder(d, p);
        if (o == null) return fail("订单不存在");
        return ok(d).fluentPut("resultObj1", orderInfo(o)).fluentPut("resultObj2", o.items)
                .fluentPut("resultObj3", customer(o.customerPhone)).fluentPut("resultStr1", String.valueOf(o.duration))
                .fluentPut("redundancyDouble1", o.total);
    }

    /** redundancy1: 0 all entries and the balance; 1 month, 2 week (Monday to Sunday), 3 day of redundancyStr1. */
    private JSONObject incomeList(Driver d, JSONObject p) {
        int mode = p.getIntValue("redundancy1");
        LocalDate day;
        try {
            day = LocalDate.parse(p.getString("redundancyStr1"));
        } catch (RuntimeException e) {
            day = LocalDate.now();
        }
        LocalDate from = mode == 1 ? day.withDayOfMonth(1) : mode == 2 ? day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) : day;
        LocalDate to = mode == 1 ? from.plusMonths(1) : mode == 2 ? from.plusWeeks(1) : day.plusDays(1);
        List<Income> mine = income.stream().filter(i -> d.id.equals(i.driverId))
                .filter(i -> mode == 0 || (!i.at.toLocalDate().isBefore(from) && i.at.toLocalDate().isBefore(to)))
                .sorted(Comparator.comparing((Income i) -> i.at).reversed()).collect(Collectors.toList());
        double total = round2(mine.stream().mapToDouble(i -> i.money).sum());
        List<JSONObject> rows = mine.stream().map(i -> {
            JSONObject r = new JSONObject(true);
            r.put("typeName", i.typeName);
            r.put("createDate", i.at.format(SHOWN));
            r.put("allMoney", String.format("%.2f", i.money));
            return r;
        }).collect(Collectors.toList());
        return ok(d).fluentPut("resultObj1", page(rows, p)).fluentPut("redundancyDouble1", total);
    }

    // ---------------------------------------------------------------- operator

    /** Places an order for an on-duty driver (state 1); throws IllegalArgumentException with the reason. */
    synchronized Order placeOrder(String phone, String customerPhone, String from, String to,
                                  Double fromLat, Double fromLng, Double toLat, Double toLng) {
        if (phone == null) throw new IllegalArgumentException("phone (the driver's) is required");
        Driver d = byPhone(phone);
        if (d == null) throw new IllegalArgumentException("unknown driver phone " + phone);
        if (!d.onDuty) throw new IllegalStateException("driver " + phone + " is not on duty");
        for (Order o : orders.values())
            if (d.id.equals(o.driverId) && o.state >= 1 && o.state <= 3)
                throw new IllegalStateException("driver " + phone + " already has order " + o.id + " in state " + o.state);
        JSONObject a = place(from == null ? places.get(0).getString("name") : from, fromLat, fromLng);
        JSONObject b = place(to == null ? places.get(1).getString("name") : to, toLat, toLng);
        if (customerPhone == null) customerPhone = customers.keySet().iterator().next();
        if (!customers.containsKey(customerPhone))
            customers.put(customerPhone, new JSONObject(true).fluentPut("customerPhone", customerPhone)
                    .fluentPut("picImg", "files/customer1.png"));
        Order o = new Order();
        int n = orders.size() + 1;
        while (orders.containsKey(String.format("O%04d", n))) n++;
        o.id = String.format("O%04d", n);
        o.createdAt = LocalDateTime.now();
        o.code = orderCode(o.createdAt);
        o.driverId = d.id;
        o.customerPhone = customerPhone;
        o.state = 1;
        o.beginAddress = a.getString("name");
        o.beginLat = a.getDoubleValue("latitude");
        o.beginLng = a.getDoubleValue("longitude");
        o.endAddress = b.getString("name");
        o.endLat = b.getDoubleValue("latitude");
        o.endLng = b.getDoubleValue("longitude");
        o.distance = (int) Math.round(distance(o.beginLat, o.beginLng, o.endLat, o.endLng));
        o.duration = (int) (o.distance / SPEED);
        orders.put(o.id, o);
        orderInfo(o); // fills the driver-to-pick-up estimate
        System.out.println("[operator] order " + o.id + " for " + phone + ": " + o.beginAddress + " -> " + o.endAddress);
        return o;
    }

    /** Cancels an order as the passenger (state 8); returns the driver's phone. */
    synchronized String cancelByPassenger(String orderId) {
        if (orderId == null) throw new IllegalArgumentException("orderId is required");
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("unknown order " + orderId);
        if (o.state == 7 || o.state == 8)
            throw new IllegalStateException("order " + orderId + " is already " + (o.state == 7 ? "done" : "cancelled"));
        o.state = 8;
        o.cancelReason = "乘客取消";
        System.out.println("[operator] order " + o.id + " cancelled by the passenger");
        return drivers.get(o.driverId).phone;
    }

    synchronized JSONObject state(java.util.function.Predicate<String> connected) {
        JSONArray ds = new JSONArray();
        for (Driver d : drivers.values())
            ds.add(new JSONObject(true).fluentPut("driverId", d.id).fluentPut("driverName", d.name)
                    .fluentPut("phone", d.phone).fluentPut("loggedIn", d.token != null).fluentPut("onDuty", d.onDuty)
                    .fluentPut("vehicleId", d.vehicleId).fluentPut("latitude", d.lat).fluentPut("longitude", d.lng)
                    .fluentPut("socket", connected.test(d.phone)).fluentPut("smsCode", d.smsCode));
        JSONArray os = new JSONArray();
        orders.values().stream().sorted(Comparator.comparing((Order o) -> o.createdAt).reversed()).forEach(o ->
                os.add(new JSONObject(true).fluentPut("orderId", o.id).fluentPut("driverId", o.driverId)
                        .fluentPut("state", o.state).fluentPut("customerPhone", o.customerPhone)
                        .fluentPut("from", o.beginAddress).fluentPut("to", o.endAddress)
                        .fluentPut("createDate", o.createdAt.format(SHOWN)).fluentPut("total", o.total)));
        JSONArray ps = new JSONArray();
        places.forEach(pl -> ps.add(pl.getString("name")));
        return new JSONObject(true).fluentPut("drivers", ds).fluentPut("orders", os).fluentPut("places", ps)
                .fluentPut("customers", new JSONArray(new ArrayList<>(customers.keySet())));
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject place(String name, Double lat, Double lng) {
        if (lat != null && lng != null)
            return new JSONObject().fluentPut("name", name).fluentPut("latitude", lat).fluentPut("longitude", lng);
        for (JSONObject pl : places) if (pl.getString("name").equals(name)) return pl;
        throw new IllegalArgumentException("unknown place '" + name + "': give its latitude/longitude or use one of "
                + places.stream().map(pl -> pl.getString("name")).collect(Collectors.toList()));
    }

    private Driver byPhone(String phone) {
        for (Driver d : drivers.values()) if (d.phone.equals(phone)) return d;
        return null;
    }

    private Order ownOrder(Driver d, JSONObject p) {
        Order o = orders.get(p.getString("redundancyStr1"));
        return o != null && d.id.equals(o.driverId) ? o : null;
    }

    private static void position(Driver d, JSONObject p) {
        if (p.getDouble("latitude") != null && p.getDouble("longitude") != null) {
            d.lat = p.getDouble("latitude");
            d.lng = p.getDouble("longitude");
        }
    }

    private static void endDuty(Driver d) {
        if (d.onDuty) d.dutyDone.add(new LocalDateTime[]{d.dutyStart, LocalDateTime.now()});
        d.onDuty = false;
        d.dutyStart = null;
    }

    private JSONObject driverInfo(Driver d) {
        return new JSONObject(true).fluentPut("driverId", d.id).fluentPut("driverName", d.name)
                .fluentPut("driverPhone", d.phone).fluentPut("password", d.password).fluentPut("picUrl", d.picUrl)
                .fluentPut("driverCode", d.code).fluentPut("sex", d.sex).fluentPut("driverLevel", d.level);
    }

    /** Today's figures: seconds on duty today, trips finished today and their money. */
    private JSONObject runRecord(Driver d) {
        LocalDateTime now = LocalDateTime.now(), midnight = now.toLocalDate().atStartOfDay();
        long seconds = 0;
        List<LocalDateTime[]> sessions = new ArrayList<>(d.dutyDone);
        if (d.onDuty) sessions.add(new LocalDateTime[]{d.dutyStart, now});
        for (LocalDateTime[] s : sessions) {
            LocalDateTime a = s[0].isBefore(midnight) ? midnight : s[0];
            if (s[1].isAfter(a)) seconds += Duration.between(a, s[1]).getSeconds();
        }
        int count = 0;
        double gross = 0;
        for (Order o : orders.values())
            if (d.id.equals(o.driverId) && o.state == 7 && !o.finishedAt.isBefore(midnight)) {
                count++;
                gross += o.total;
            }
        return new JSONObject(true).fluentPut("allTime", (int) seconds).fluentPut("orderCount", count)
                .fluentPut("gross", round2(gross));
    }

    private JSONObject orderInfo(Order o) {
        Driver d = drivers.get(o.driverId);
        if (o.state <= 2 && d != null && d.lat != null && d.lng != null) {  // refresh driver to pick-up
            o.toCustomerDistance = (int) Math.round(distance(d.lat, d.lng, o.beginLat, o.beginLng));
            o.toCustomerDuration = (int) (o.toCustomerDistance / SPEED);
        }
        return new JSONObject(true).fluentPut("orderId", o.id).fluentPut("orderCode", o.code)
                .fluentPut("state", o.state).fluentPut("customerPhone", o.customerPhone)
                .fluentPut("beginAddress", o.beginAddress).fluentPut("endAddress", o.endAddress)
                .fluentPut("beginLatitude", o.beginLat).fluentPut("beginLongitude", o.beginLng)
                .fluentPut("endLatitude", o.endLat).fluentPut("endLongitude", o.endLng)
                .fluentPut("toCosutmerDistance", o.toCustomerDistance).fluentPut("toCosutmerDuration", o.toCustomerDuration)
                .fluentPut("distance", o.distance).fluentPut("duration", o.duration);
    }

    private JSONObject customer(String phone) {
        JSONObject c = customers.get(phone);
        return c != null ? c : new JSONObject(true).fluentPut("customerPhone", phone).fluentPut("picImg", "files/customer1.png");
    }

    /** Fee items from the seed's rules: base (money), perKm (price, freeKm), perMinute (price, freeMinutes). */
    private JSONArray price(int metres, int seconds) {
        JSONArray items = new JSONArray();
        for (JSONObject rule : feeRules.toJavaList(JSONObject.class)) {
            double money;
            switch (rule.getString("type")) {
                case "base": money = rule.getDoubleValue("money"); break;
                case "perKm": money = Math.max(0, metres / 1000.0 - rule.getDoubleValue("freeKm")) * rule.getDoubleValue("price"); break;
                case "perMinute": money = Math.max(0, seconds / 60.0 - rule.getDoubleValue("freeMinutes")) * rule.getDoubleValue("price"); break;
                default: throw new IllegalStateException("unknown fee rule type " + rule.getString("type"));
            }
            items.add(new JSONObject(true).fluentPut("chargingName", rule.getString("chargingName"))
                    .fluentPut("sumMoney", round2(money)));
        }
        return items;
    }

    private static double sum(JSONArray items) {
        double t = 0;
        for (int i = 0; i < items.size(); i++) t += items.getJSONObject(i).getDoubleValue("sumMoney");
        return round2(t);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** pageIndex from 1 (default 1), pageSize (default 10); a page past the end is empty. */
    private static JSONArray page(List<JSONObject> rows, JSONObject p) {
        long index = Math.max(1, p.getLongValue("pageIndex")), size = p.getLongValue("pageSize") > 0 ? p.getLongValue("pageSize") : 10;
        long from = Math.min(rows.size(), (index - 1) * size), to = Math.min(rows.size(), from + size);
        return new JSONArray(new ArrayList<>(rows.subList((int) from, (int) to)));
    }

    private static JSONObject reply(String code) {
        return new JSONObject(true).fluentPut("resultCode", code);
    }

    private static JSONObject ok(Driver d) {
        JSONObject r = reply(OK);
        if (d.token != null) r.put("tokenKey", d.token);
        return r;
    }

    private static JSONObject fail(String message) {
        return reply(FAIL).fluentPut("resultMessage", message);
    }
}
