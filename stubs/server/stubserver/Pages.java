// Stand-in of the backend (not the real server): the plain HTML pages WebAppActivity opens on the web host
// (help, the merchant agreement, the activities' explanations, the published notices /PublishWeb/showmsg/<n>).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Pages {
	/** page path (lower case) -> title, text */
	private static final Map<String, String[]> PAGES = new HashMap<>();

	static {
		page("/serviceprotocol_merchant.html", "商户服务协议", "商户注册并使用本平台的收银、会员与营销服务，即表示同意遵守本协议。");
		page("/app/apphelper_helper.html", "帮助中心", "登录、门店资料、会员、推广活动与交易记录的使用说明。");
		page("/app/apphelper_professional.html", "专业版内容", "专业版提供会员收银系统的全部功能。");
		page("/app/apphelper_rewardpacket.html", "充值红包使用说明", "会员充值后按活动规则获得红包。");
		page("/app/apphelper_areaarround.html", "周边红包使用说明", "向门店周边的非会员发放红包。");
		page("/app/apphelper_benefit.html", "优惠使用说明", "优惠券在消费时抵扣相应金额。");
		page("/app/apphelper_singlepacket.html", "会员单人红包使用说明", "向单个会员发放红包。");
		page("/app/apphelper_memberpacket.html", "会员红包使用说明", "按筛选条件向一批会员发放红包。");
		page("/app/apphelper_birthpacket.html", "生日红包使用说明", "向当月生日的会员发放生日红包。");
		page("/app/apphelper_settlementinfo.html", "结算说明", "线上收款按结算周期结算到结算账户。");
		page("/app/apphelper_bankcardinfo.html", "银行卡设置说明", "结算账户须为门店负责人或企业的银行卡。");
	}

	private static void page(String path, String title, String text) {
		PAGES.put(path, new String[] {title, text});
	}

	/** the page at a (lower-case) path, or null if there is none */
	static StubServer.Reply page(String path) {
		String[] p = PAGES.get(path);
		if (p == null && path.startsWith("/publishweb/showmsg/")) p = new String[] {"公告 " + path.substring(20), "平台发布的第 " + path.substring(20) + " 号说明。"};
		if (p == null) return null;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[0] + "</title></head><body><h1>" + p[0] + "</h1><p>" + p[1] + "</p></body></html>";
		return new StubServer.Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
