/*
 * The functions the app calls in its pages (xr.page.*, xr.app.*). Each goes through the app's
 * bridge: near2.exec(plugin, method, params as JSON text, callback function name).
 */
var xr = {
	call: function (plugin, method, params, callback) {
		return near2.exec(plugin, method, params == null ? '' : JSON.stringify(params), callback || '');
	},
	/* Opens url (a page of this bundle, or http) in a new public web page. */
	open: function (url, title, more) {
		var p = {url: url, title: title};
		for (var k in more || {}) {
			p[k] = more[k];
		}
		return xr.call('StartActivityPlugin', 'execute', {'class': 'com.xr0085.near2.browse.PublicWebviewActivity', params: p});
	}
};

xr.page = {
	openSettings: function (tab) { xr.open('/_common/page.html?p=settings&tab=' + (tab || ''), '设置'); },
	openAccount: function () { xr.open('/_common/page.html?p=account', '我的账户'); },
	openMyCart: function () { xr.open('/_common/page.html?p=cart', '购物车', {refresh: true}); },
	openMyOrder: function () { xr.open('/_common/page.html?p=order', '我的订单', {refresh: true}); },
	openJybao_index: function () { xr.open('/_common/page.html?p=jybao', '我的金币'); },
	openMyCard: function () { xr.open('/_common/page.html?p=card', '我的会员卡'); },
	openMyTweet: function () { xr.open('/_tweet/tweets.html?mine=true', '我的分享'); },
	openMerchantHome: function () { xr.open('/_common/page.html?p=merchant', '我的店铺'); },
	openShopNear: function () { xr.open('/_shop/shop_list.html?near=true', '附近商家', {refresh: true}); },
	openTweet: function () { xr.open('/_tweet/tweets.html', '分享', {refresh: true}); },
	openHomeScan: function () { xr.call('StartActivityPlugin', 'execute', {'class': 'com.velnelia.nearapp2.scan.ScanActivity'}); },
	/* Asked by a pull-down: the page's own onPullRefresh, or a reload; then the header hides. */
	pullRefresh: function () {
		if (typeof onPullRefresh === 'function') {
			onPullRefresh();
		} else {
			location.reload();
		}
		xr.app.hideRefreshing();
	}
};

xr.app = {
	closePage: function () { xr.call('StartActivityPlugin', 'closePage'); },
	hideRefreshing: function () { xr.call('StartActivityPlugin', 'invoke', {method: 'hideRefreshing', params: ''}); }
};
