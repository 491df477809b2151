// Stand-in of the backend (not the real server): the lookup lists the real backend keeps as reference
// data (regions, business circles, trades, banks, carriers, roles, permissions, products on sale, goods
// categories, tax codes, base settings). Small sample data written for the stand-in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Seed {
	private Seed() {
	}

	static final JsonObject DATA = JsonParser.parseString("""
		{
		 "province": [{"id":"110000","name":"北京市"},{"id":"310000","name":"上海市"},{"id":"440000","name":"广东省"}],
		 "city": [{"id":"110100","name":"北京市","parent":"110000"},{"id":"310100","name":"上海市","parent":"310000"},
		          {"id":"440100","name":"广州市","parent":"440000"},{"id":"440300","name":"深圳市","parent":"440000"}],
		 "district": [{"id":"110101","name":"东城区","parent":"110100"},{"id":"110105","name":"朝阳区","parent":"110100"},
		              {"id":"310104","name":"徐汇区","parent":"310100"},{"id":"310115","name":"浦东新区","parent":"310100"},
		              {"id":"440104","name":"越秀区","parent":"440100"},{"id":"440106","name":"天河区","parent":"440100"},
		              {"id":"440304","name":"福田区","parent":"440300"},{"id":"440305","name":"南山区","parent":"440300"}],
		 "scope": [{"id":"1","name":"王府井","parent":"110101"},{"id":"2","name":"三里屯","parent":"110105"},{"id":"3","name":"徐家汇","parent":"310104"},
		           {"id":"4","name":"陆家嘴","parent":"310115"},{"id":"5","name":"北京路","parent":"440104"},{"id":"6","name":"天河城","parent":"440106"},
		           {"id":"7","name":"华强北","parent":"440304"},{"id":"8","name":"科技园","parent":"440305"}],
		 "trade": [{"id":"1","name":"餐饮美食"},{"id":"2","name":"休闲娱乐"},{"id":"3","name":"美容美发"},{"id":"4","name":"零售百货"},{"id":"5","name":"生活服务"}],
		 "bank": [{"id":"1","name":"中国工商银行"},{"id":"2","name":"中国农业银行"},{"id":"3","name":"中国银行"},{"id":"4","name":"中国建设银行"},{"id":"5","name":"招商银行"}],
		 "logistics": [{"code":"shunfeng","name":"顺丰速运"},{"code":"yuantong","name":"圆通速递"},{"code":"zhongtong","name":"中通快递"},{"code":"ems","name":"EMS"}],
		 "role": [{"id":"1","role_id":"1","role":"管理员","role_name":"管理员","role_type":1},{"id":"2","role_id":"2","role":"店长","role_name":"店长","role_type":2,"powers":["Cash.Refund","Member.Info:1","Member.Info:3","Goods.Info:1"]},
		          {"id":"3","role_id":"3","role":"老板","role_name":"老板","role_type":3},{"id":"4","role_id":"4","role":"收银员","role_name":"收银员","role_type":4,"powers":["Cash.Recharge","Member.Info:1"]}],
		 "auth": [{"id":"1","auth":"会员管理"},{"id":"2","auth":"推广活动"},{"id":"3","auth":"交易记录"},{"id":"4","auth":"在线收银"},{"id":"5","auth":"撤销交易"}],
		 "power": {"cashPowers": {"powerName":"资金管理","cashActionTypes":[{"code":"Cash.Refund","name":"退款"},{"code":"Cash.Withdraw","name":"提现"},{"code":"Cash.Recharge","name":"充值"}]},
		           "normPowers": [{"appName":"会员","appNormPowers":[{"powerName":"会员管理","permissionCode":"Member","normActionTypes":[{"actionType":1},{"actionType":2},{"actionType":3},{"actionType":4}],
		                            "children":[{"permissionCode":"Member.Info","powerName":"会员资料","normActionTypes":[{"actionType":1},{"actionType":2},{"actionType":3},{"actionType":4}],"children":[]},
		                                        {"permissionCode":"Member.Level","powerName":"会员等级","normActionTypes":[{"actionType":1},{"actionType":3}],"children":[]}]}]},
		                          {"appName":"商品","appNormPowers":[{"powerName":"商品管理","permissionCode":"Goods","normActionTypes":[{"actionType":1},{"actionType":2},{"actionType":3},{"actionType":4}],
		                            "children":[{"permissionCode":"Goods.Info","powerName":"商品资料","normActionTypes":[{"actionType":1},{"actionType":2},{"actionType":3},{"actionType":4}],"children":[]}]}]}]},
		 "software": [{"id":1,"type":1,"name":"基础版","photo_url":"","intro":"会员、营销、收银","price":0,"quarterly_price":0,"year_price":0,"canupgrade":true,"buybehavior":1,"isshow":true},
		              {"id":2,"type":1,"name":"标准版","photo_url":"","intro":"基础版加报表与结算","price":99,"quarterly_price":279,"year_price":999,"canupgrade":true,"buybehavior":1,"isshow":true},
		              {"id":3,"type":2,"name":"蓝牙打印机","photo_url":"","intro":"58mm 热敏","price":298,"quarterly_price":0,"year_price":0,"canupgrade":false,"buybehavior":0,"isshow":true}],
		 "category": [{"id":1,"name":"食品"},{"id":2,"name":"饮料"},{"id":3,"name":"日用品"},{"id":4,"name":"其他"}],
		 "spbm": [{"spbmid":1,"commoditycoding":"1030201","spbmname":"饮料","spbmsm":"饮料类","sl":0.13},
		          {"spbmid":2,"commoditycoding":"1030101","spbmname":"食品","spbmsm":"食品类","sl":0.13},
		          {"spbmid":3,"commoditycoding":"1060101","spbmname":"日用品","spbmsm":"日用杂品","sl":0.13}],
		 "mallgoods": [{"id":1,"type":0,"name":"收银纸(50卷)","photo":"","original":60,"current_price":49,"desc_url":"","stock":100},
		               {"id":2,"type":0,"name":"会员卡(100张)","photo":"","original":120,"current_price":99,"desc_url":"","stock":100},
		               {"id":3,"type":1,"name":"短信包(1000条)","photo":"","original":100,"current_price":80,"desc_url":"","stock":1000}],
		 "basedata": {"recharge_limit_amount":[{"level":1,"limit":1000},{"level":2,"limit":5000},{"level":3,"limit":20000}],
		              "sms":[{"type":0,"rate":0.1},{"type":1,"rate":0.08},{"type":2,"rate":0.06}]}
		}
		""").getAsJsonObject();

	static JsonArray list(String name) {
		return DATA.getAsJsonArray(name).deepCopy();
	}

	/** the item of a seed list with that id, or null */
	static JsonObject find(String name, String id) {
		for (var e : DATA.getAsJsonArray(name)) if (Store.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject().deepCopy();
		return null;
	}

	/** items of a seed list whose "parent" equals the given id (all items when parent is empty) */
	static JsonArray children(String name, String parent) {
		JsonArray r = new JsonArray();
		for (var e : DATA.getAsJsonArray(name)) {
			JsonObject o = e.getAsJsonObject();
			if (parent.isEmpty() || parent.equals(Store.str(o, "parent"))) r.add(o.deepCopy());
		}
		return r;
	}
}
