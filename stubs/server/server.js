// Stub server: stands in for the app's own server (https://api.carpool.example/comm.php and its
// back-office entry /admin), the Daum local API (https://apis.daum.net/local/geo/addr2coord,
// /local/geo/coord2addr, /local/v1/search/keyword.json) and the image host (http://images.example/<path>).
// It keeps members, deposits, withdrawals and orders in memory and answers from that state and from
// the files in data/ (places, stores, back-office settings); images come from images/.
// No third-party code. Start: node stubs/server/server.js (https 127.0.0.1:443 with
// build/tls/server.p12 or $TLS_DIR/server.p12, http 127.0.0.1:80); stops cleanly on SIGTERM.
'use strict';
const fs = require('fs'), path = require('path'), http = require('http'), https = require('https'), crypto = require('crypto');

const load = (f) => JSON.parse(fs.readFileSync(path.join(__dirname, 'data', f), 'utf8'));
const PLACES = load('places.json').places, STORES = load('stores.json').stores, INIT = load('init.json');
const COMPANY_CODE = '30000349', IMG_HOST = 'http://images.example/', STORE_PAGE = 'https://www.carpool.example/app/store.php?id=';
const PAGE_SIZE = 10, MIN_WITHDRAW = 10000, MIN_FARE = 10000;
const SHORT = { '서울특별시': '서울', '충청남도': '충남', '충청북도': '충북', '경기도': '경기', '경상남도': '경남', '경상북도': '경북',
	'전라남도': '전남', '전라북도': '전북', '강원도': '강원', '제주특별자치도': '제주', '대전광역시': '대전', '부산광역시': '부산' };

let S;
function reset() {
	S = { members: {}, pushIds: {}, deposits: [], withdrawals: [], orders: [], seq: 0,
		release: { ver: INIT.ver, apk_version: INIT.apk_version, is_coercion: INIT.is_coercion },
		// versions only grow, so an app that stored them before a reset still takes the defaults
		direct: INIT.direct_call.map((r) => ({ ...r })), directVer: S ? S.directVer + 1 : 1, noti: { key: 0, text: null }, notiVer: S ? S.notiVer + 1 : 0 };
	// members already in the back office (the start command's member among them), with their mileage
	for (const m of INIT.members) {
		S.members[m.phone] = { phone: m.phone, name: m.name, recomm_phone: m.recomm_phone, sponsor: m.sponsor, company: m.company,
			token: crypto.randomBytes(16).toString('hex'), joined: new Date() };
		for (const d of m.deposits) S.deposits.push({ ...d, time: new Date(), owner: m.phone, type: 'my', user_phone: m.phone, recomm_phone: m.recomm_phone });
	}
}
reset();

// ---------- helpers ----------
const str = (v) => (v === undefined || v === null ? '' : String(v));
const digits = (v) => str(v).replace(/\D/g, '');
const normPhone = (v) => digits(str(v).trim().replace(/^\+82/, '0'));
const p2 = (n) => String(n).padStart(2, '0');
const ymd = (d) => `${d.getFullYear()}${p2(d.getMonth() + 1)}${p2(d.getDate())}`;
const stamp = (d) => ymd(d) + p2(d.getHours()) + p2(d.getMinutes()) + p2(d.getSeconds());   // yyyyMMddHHmmss
const dashed = (d) => `${d.getFullYear()}-${p2(d.getMonth() + 1)}-${p2(d.getDate())}`;
const comma = (n) => String(n).replace(/\B(?=(\d{3})+(?!\d))/g, ',');
const sum = (rows, f) => rows.reduce((a, r) => a + f(r), 0);
// start/stop dates as the app sends them (yyyy-MM-dd), both days included; a missing bound is open
const inRange = (d, start, stop) => { const k = ymd(d), a = digits(start), b = digits(stop); return (!a || k >= a) && (!b || k <= b); };
const tokens = (q) => str(q).trim().split(/\s+/).filter(Boolean);
const matchAll = (q, hay) => { const t = tokens(q); return t.length > 0 && t.every((w) => hay.includes(w)); };
function km(lat1, lng1, lat2, lng2) {
	const r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2) ** 2 + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) ** 2;
	return 12742 * Math.asin(Math.sqrt(a));
}

// ---------- places (fare areas and Daum answers) ----------
const region = (p) => `${p.name1} ${p.name2} ${p.name3}`;
const placeHay = (p) => [p.name, p.addr, region(p), `${SHORT[p.name1] || p.name1} ${p.name2} ${p.name3}`].join(' | ');
const placeByCode = (c) => PLACES.find((p) => p.code === str(c));
// An address text as the app shows it (picked place name, road address, Daum or geocoder region text)
function findPlace(text) {
	const t = str(text).replace(/\s+/g, ' ').replace(/^대한민국 /, '').trim();
	if (t.length < 2) return null;
	const byName = PLACES.filter((p) => t.includes(p.name)).sort((a, b) => b.name.length - a.name.length)[0];
	return byName || PLACES.find((p) => t.includes(p.addr) || p.addr.startsWith(t))
		|| PLACES.find((p) => matchAll(t, placeHay(p)))
		|| PLACES.find((p) => t.includes(`${p.name2} ${p.name3}`)) || null;
}
const fareOf = (s, e) => Math.max(MIN_FARE, Math.round((8000 + 700 * km(s.lat, s.lng, e.lat, e.lng)) / 1000) * 1000);

// ---------- members, balances ----------
const refuse = (code, msg, extra) => ({ code, msg, ...extra });
function recommCheck(rp, phone) {
	return rp && (rp === phone || !S.members[rp]) ? refuse(702, '추천인으로 등록된 회원이 아닙니다.') : null;
}
// merchant ("company") rows as JOIN / EDIT_PERSONAL send them: [{name, phone, addr1?, addr2?}]
function companyRows(list, phone) {
	const rows = (Array.isArray(list) ? list : []).map((c) => ({ com_name: str(c.name).trim(), com_phone: normPhone(c.phone), addr1: str(c.addr1), addr2: str(c.addr2) }))
		.filter((c) => c.com_name || c.com_phone);
	for (const [i, c] of rows.entries()) {
		if (!c.com_name || !c.com_phone) return { err: refuse(999, '가맹점 이름과 전화번호를 모두 입력해주세요.') };
		if (rows.findIndex((o) => o.com_phone === c.com_phone) !== i) return { err: refuse(999, `가맹점 전화번호 ${c.com_phone} 이(가) 중복 입력되었습니다.`) };
		const owner = Object.values(S.members).find((m) => m.phone !== phone && m.company.some((o) => o.com_phone === c.com_phone));
		if (owner) return { err: refuse(999, `가맹점 전화번호 ${c.com_phone} 은(는) 이미 다른 회원이 등록한 번호입니다.`) };
	}
	return { rows };
}
function balance(phone) {
	const credits = S.deposits.filter((r) => r.owner === phone), out = sum(S.withdrawals.filter((w) => w.owner === phone && w.state !== 'cancel'), (w) => w.amount);
	const total = sum(credits.filter((r) => r.status === 'regist' || r.status === 'complete'), (r) => r.amount) - out;
	const withdrawable = Math.max(0, sum(credits.filter((r) => r.status === 'complete'), (r) => r.amount) - out);
	return { total, withdrawable };
}

// ---------- orders ----------
// An order still 접수/배차 on a later day has been driven: it counts as 완료.
const stateOf = (o) => ((o.state === '접수' || o.state === '배차') && ymd(o.time) < ymd(new Date()) ? '완료' : o.state);
const myOrder = (phone, ordNo) => S.orders.find((o) => o.owner === phone && o.ord_no === str(ordNo));
const orderRow = (o) => ({ ord_no: o.ord_no, ord_sendstnm: stateOf(o), ord_date: stamp(o.time), start_area_nm: o.addr_start, local_area_nm: o.addr_stop,
	ord_pay: String(o.pay), oper_day: ymd(o.time), ord_start: o.s.name, start_area_cod: o.s.code, start_tm_x_pos: o.sx, start_tm_y_pos: o.sy,
	ord_local: o.e.name, dest_area_cod: o.e.code, local_tm_x_pos: o.ex, local_tm_y_pos: o.ey, ord_kmrange: o.km, card_yn: o.card ? '1' : '0',
	tip_pay: String(o.tip), cust_memo: o.memo });

// ---------- comm.php request codes ----------
const MEMBER_ONLY = new Set(['DEPOSIT_INFO', 'DEPOSIT_LIST', 'PERSONAL_INFO', 'EDIT_PERSONAL', 'WITHDRAW', 'WITHDRAW_LIST',
	'AUTO_ICON_INSERT', 'AUTO_ICON_LIST', 'AUTO_ICON_UPDATE', 'AUTO_ICON_DELETE', 'AUTO_LOC_LIST', 'AUTO_LOC_DEL']);
const CODES = {
	INIT(d, phone, m) {
		const n = new Date();
		return { time: ymd(n) + p2(n.getHours() || 24) + p2(n.getMinutes()) + p2(n.getSeconds()),   // yyyyMMddkkmmss
			direct_ver: S.directVer, direct_call: S.direct, noti_ver: S.notiVer, noti: S.noti, sponsor: INIT.sponsor,
			kakao_msg: INIT.kakao_msg, banner: INIT.banner, user_token: m ? m.token : null, homepage: INIT.homepage,
			apk_version: S.release.apk_version, notipage: INIT.notipage, cate_sub: INIT.cate_sub, is_join: !!m,
			ver: S.release.ver, is_coercion: S.release.is_coercion,
			calltaxi: S.direct.filter((r) => r.service_type === '4').map((r) => ({ title: r.name, phone_num: r.phone })) };
	},
	JOIN(d, phone) {
		if (!phone) return refuse(300, '전화번호를 확인할 수 없습니다.');
		if (S.members[phone]) return refuse(701, '이미 가입된 회원입니다.');
		const rp = normPhone(d.recomm_phone), bad = recommCheck(rp, phone), c = companyRows(d.company, phone);
		if (bad || c.err) return bad || c.err;
		S.members[phone] = { phone, name: str(d.name).trim(), recomm_phone: rp, sponsor: str(d.sponsor).trim(), company: c.rows,
			token: crypto.randomBytes(16).toString('hex'), joined: new Date() };
		return { code: 200, msg: '회원가입이 완료되었습니다.' };
	},
	PERSONAL_INFO: (d, phone, m) => ({ name: m.name, recomm_phone: m.recomm_phone, sponsor: m.sponsor, company: m.company }),
	EDIT_PERSONAL(d, phone, m) {
		const rp = normPhone(d.recomm_phone);
		if (m.recomm_phone && rp && rp !== m.recomm_phone) return refuse(999, '추천인은 변경할 수 없습니다.');
		const bad = m.recomm_phone ? null : recommCheck(rp, phone), c = companyRows(d.company, phone);
		if (bad || c.err) return bad || c.err;
		Object.assign(m, { name: str(d.name).trim(), sponsor: str(d.sponsor).trim(), company: c.rows, recomm_phone: m.recomm_phone || rp });
		return { code: 200, msg: '회원정보가 수정되었습니다.' };
	},
	DEPOSIT_INFO(d, phone, m) {
		const b = balance(phone);
		return { name: m.name, total_deposit: b.total, withdrawable_deposit: b.withdrawable, is_manager: m.company.length > 0 };
	},
	// TIME in epoch seconds, as CommonUtil.stringFromTime reads it
	DEPOSIT_LIST(d, phone) {
		const type = d.type === 'recommend' ? 'recommend' : 'my';
		const rows = S.deposits.filter((r) => r.owner === phone && r.type === type && inRange(r.time, d.start_date, d.stop_date)).reverse();
		const done = rows.filter((r) => r.status === 'complete');
		return { total_cnt: rows.length, complet_cnt: done.length, total_deposit: sum(done, (r) => r.amount),
			list: rows.map((r) => ({ amount: r.amount, start: r.start, stop: r.stop, TIME: String(Math.floor(r.time / 1000)), status: r.status, recomm_phone: r.recomm_phone, user_phone: r.user_phone })) };
	},
	WITHDRAW(d, phone) {
		const amount = parseInt(digits(d.amount), 10);
		if (!(amount >= MIN_WITHDRAW)) return refuse(300, '출금은 10,000원 이상부터 신청할 수 있습니다.');
		if (str(d.holder_name).trim().length < 2 || str(d.account_num).trim().length < 8 || !str(d.bank_name)) return refuse(300, '은행, 예금주, 계좌번호를 확인해주세요.');
		if (amount > balance(phone).withdrawable) return refuse(801, '출금 가능 금액을 초과했습니다.');
		S.withdrawals.push({ owner: phone, amount, bank_name: str(d.bank_name), holder_name: str(d.holder_name).trim(), account_num: str(d.account_num).trim(), time: new Date(), state: 'regist' });
		return { code: 200, msg: '출금 신청이 접수되었습니다.' };
	},
	WITHDRAW_LIST: (d, phone) => ({ list: S.withdrawals.filter((w) => w.owner === phone && inRange(w.time, d.start_date, d.stop_date)).reverse()
		.map((w) => ({ amount: w.amount, date: dashed(w.time), bank_name: w.bank_name, state: w.state })) }),
	GET_FIND_STORE(d) {
		const cate1 = parseInt(d.cate1, 10) || 0, cate2 = parseInt(d.cate2, 10) || 0, page = Math.max(0, parseInt(d.paging, 10) || 0);
		const lat = parseFloat(d.lat), lng = parseFloat(d.lot), here = isFinite(lat) && isFinite(lng) && (lat !== 0 || lng !== 0);
		const rows = STORES.filter((s) => (!cate1 || +s.cate_01 === cate1) && (!cate2 || +s.cate_02 === cate2)
			&& (!str(d.searchVal).trim() || matchAll(d.searchVal, `${s.store_name} ${s.addr} ${s.memo}`)))
			.map((s) => { const [a, b] = s.geocode.split(',').map(Number); return { s, dist: here ? km(lat, lng, a, b) : null }; })
			.sort((x, y) => (here ? x.dist - y.dist : +x.s.id - +y.s.id));
		const slice = rows.slice(page * PAGE_SIZE, (page + 1) * PAGE_SIZE)
			.map(({ s, dist }) => ({ ...s, url: STORE_PAGE + s.id, state: 'Y', distance: dist === null ? null : dist.toFixed(2) }));
		return { res: slice.length ? slice : null, isNextPage: (page + 1) * PAGE_SIZE < rows.length };
	},
	KING_COUPON: () => ({ list: INIT.coupons.map((c) => ({ addr: c.addr, tel: c.tel, thumb_img_path: IMG_HOST + c.thumb })) }),
	ALIVE(d, phone, m) { if (m) m.alive = new Date(); return {}; },
	AUTO_ICON_CHECK(d) {
		const s = findPlace(d.addr_start), e = findPlace(d.addr_stop);
		if (!s || !e) return refuse(300, `${s ? '도착지' : '출발지'}를 찾을 수 없습니다. 다시 선택해주세요.`, { pay: '0' });
		return { code: 200, sCode: s.code, eCode: e.code, pay: comma(fareOf(s, e)) };
	},
	AUTO_ICON_INSERT(d, phone) {
		const s = placeByCode(d.sCode) || findPlace(d.addr_start), e = placeByCode(d.eCode) || findPlace(d.addr_stop);
		const pay = parseInt(digits(d.exp_charge), 10), tip = parseInt(d.etc_tip, 10) || 0, card = d.charge_type === 'card';
		if (!s || !e) return refuse(300, '출발지/도착지를 다시 선택해주세요.');
		if (!(pay >= MIN_FARE)) return refuse(300, '예상 요금을 다시 조회해주세요.');
		if (tip < 0 || tip > 10000) return refuse(300, '팁은 최대 10,000원입니다.');
		if (card && (digits(d.card_number).length < 14 || !str(d.card_month) || !str(d.card_year))) return refuse(300, '카드정보를 확인해주세요.');
		const n = new Date(), seq = ++S.seq, ord_no = ymd(n) + String(seq).padStart(4, '0');
		S.orders.push({ seq, ord_no, owner: phone, state: '접수', time: n, s, e, addr_start: str(d.addr_start), addr_stop: str(d.addr_stop),
			sx: str(d.start_tm_x_pos), sy: str(d.start_tm_y_pos), ex: str(d.local_tm_x_pos), ey: str(d.local_tm_y_pos), km: str(d.exp_distance),
			pay, tip, memo: str(d.etc_memo), card, card_number: digits(d.card_number), security_key: str(d.security_key), cust_hp: str(d.cust_hp), hidden: false });
		return { code: 200, return_ord_no: ord_no };
	},
	AUTO_ICON_LIST(d, phone) {
		const today = ymd(new Date()), mine = S.orders.filter((o) => o.owner === phone).reverse();
		const rows = d.find_type === 'history' ? mine.filter((o) => stateOf(o) === '완료') : mine.filter((o) => ymd(o.time) === today);
		return { code: 200, list: rows.map(orderRow) };
	},
	AUTO_ICON_UPDATE(d, phone) {
		const o = myOrder(phone, d.ord_no), pay = parseInt(digits(d.exp_charge), 10);
		if (!o) return refuse(300, '접수 내역을 찾을 수 없습니다.');
		if (stateOf(o) !== '접수') return refuse(300, '접수 상태의 주문만 요금을 변경할 수 있습니다.');
		if (o.card) return refuse(300, '카드는 요금변경이 불가능합니다.');
		if (!(pay >= MIN_FARE)) return refuse(300, '10000원이하를 선택하실 수 없습니다');
		o.pay = pay;
		return { code: 200 };
	},
	AUTO_ICON_DELETE(d, phone) {
		const o = myOrder(phone, d.ord_no);
		if (!o) return refuse(300, '접수 내역을 찾을 수 없습니다.');
		if (stateOf(o) !== '접수') return refuse(300, `${stateOf(o)} 상태의 주문은 취소할 수 없습니다.`);
		if (o.card && digits(d.card_number) !== o.card_number) return refuse(300, '카드 정보가 일치하지 않습니다.');
		o.state = '취소';
		return { code: 200 };
	},
	AUTO_LOC_LIST(d, phone) {
		const seen = new Set(), list = [];
		for (const o of S.orders.filter((x) => x.owner === phone && !(x.hidden && d.isShow !== false)).reverse()) {
			if (seen.has(o.addr_stop)) continue;
			seen.add(o.addr_stop);
			list.push({ id: o.seq, addr_stop: o.addr_stop, addr_stop_lat: String(o.e.lat), addr_stop_lng: String(o.e.lng) });
		}
		return { list };
	},
	AUTO_LOC_DEL(d, phone) {
		const ids = (str(d.idArr).match(/\d+/g) || []).map(Number), mine = S.orders.filter((o) => o.owner === phone);
		const addrs = new Set(mine.filter((o) => !ids.length || ids.includes(o.seq)).map((o) => o.addr_stop));
		mine.forEach((o) => { if (addrs.has(o.addr_stop)) o.hidden = true; });
		return {};
	},
};

function comm(f) {
	const phone = normPhone(f.phone), code = str(f.code);
	const out = (status, body) => {
		const h = { 'x-status': status }, m = S.members[phone];
		if (m) h['x-token'] = m.token;
		if (S.pushIds[phone]) h['x-c2dm'] = 'y';
		return { status: 200, headers: h, body, log: code };
	};
	if (str(f.company) !== COMPANY_CODE) return out('300:unknown company', {});
	if (f.reg_id && phone) S.pushIds[phone] = str(f.reg_id);
	let d = {};
	try { d = f.data ? JSON.parse(f.data) : {}; } catch (e) { return out('300:data is not JSON', {}); }
	if (!CODES[code]) return out('300:unknown request code', {});
	const m = S.members[phone];
	if (MEMBER_ONLY.has(code) && !m) return out('401:not a member', {});
	return out('200:OK', CODES[code](d || {}, phone, m));
}

// ---------- Daum local API ----------
// The app parses these bodies as JSON, as sent.
function daum(p, q) {
	if (p === '/local/geo/addr2coord') {
		const items = PLACES.filter((pl) => matchAll(q.get('q'), placeHay(pl).replace(pl.name, ''))).map((pl) => ({ title: pl.addr, lat: pl.lat, lng: pl.lng }));
		return { channel: { result: String(items.length), item: items } };
	}
	if (p === '/local/v1/search/keyword.json') {
		const items = PLACES.filter((pl) => matchAll(q.get('query'), `${pl.name} ${pl.addr}`)).map((pl) => ({ title: pl.name, latitude: pl.lat, longitude: pl.lng }));
		return { channel: { info: { totalCount: String(items.length) }, item: items } };
	}
	const lng = parseFloat(q.get('longitude') || q.get('x')), lat = parseFloat(q.get('latitude') || q.get('y'));
	if (!isFinite(lat) || !isFinite(lng)) return null;
	const pl = PLACES.reduce((a, b) => (km(lat, lng, a.lat, a.lng) <= km(lat, lng, b.lat, b.lng) ? a : b));
	return { name1: pl.name1, name2: pl.name2, name3: pl.name3 };
}

// ---------- back office (tests and the start command) ----------
const STATUSES = ['regist', 'complete', 'cancel', 'etc'], ORDER_STATES = ['접수', '배차', '완료', '취소'];
function admin(a) {
	switch (a.action) {
	case 'release':
		S.release = { ver: parseInt(a.ver, 10) || S.release.ver, apk_version: str(a.apk_version || S.release.apk_version), is_coercion: !!a.is_coercion };
		return S.release;
	case 'direct':
		if (!Array.isArray(a.rows)) throw new Error('rows must be an array');
		S.direct = a.rows.map((r) => ({ phone: str(r.phone), name: str(r.name), service_type: str(r.service_type), lat_lon: str(r.lat_lon), icon_security_key: str(r.icon_security_key) }));
		return { direct_ver: ++S.directVer };
	case 'notice':
		S.noti = { key: ++S.notiVer, text: a.text === undefined || a.text === null ? null : str(a.text) };
		return { noti_ver: S.notiVer, noti: S.noti };
	case 'deposit': {
		const m = S.members[normPhone(a.phone)], amount = parseInt(a.amount, 10), status = str(a.status || 'complete');
		if (!m || !(amount > 0) || !STATUSES.includes(status)) throw new Error('needs a member phone, amount > 0 and status in ' + STATUSES);
		const row = { start: str(a.start), stop: str(a.stop), time: new Date(), status };
		S.deposits.push({ ...row, owner: m.phone, type: 'my', amount, user_phone: m.phone, recomm_phone: m.recomm_phone });
		const ra = a.recomm_amount === undefined ? Math.floor(amount / 10) : parseInt(a.recomm_amount, 10) || 0;
		if (S.members[m.recomm_phone] && ra > 0) S.deposits.push({ ...row, owner: m.recomm_phone, type: 'recommend', amount: ra, user_phone: m.recomm_phone, recomm_phone: m.phone });
		return { balance: balance(m.phone) };
	}
	case 'order': {
		const o = S.orders.find((x) => x.ord_no === str(a.ord_no));
		if (!o || !ORDER_STATES.includes(a.state)) throw new Error('needs a known ord_no and state in ' + ORDER_STATES);
		o.state = a.state;
		return orderRow(o);
	}
	case 'reset':
		reset();
		return {};
	default:
		throw new Error('action must be release, direct, notice, deposit, order or reset');
	}
}

// ---------- HTTP ----------
function send(res, status, headers, body) {
	res.writeHead(status, { ...headers, 'content-length': Buffer.byteLength(body) });
	res.end(body);
}
function handle(req, res) {
	const u = new URL(req.url, 'http://' + (req.headers.host || 'localhost')), chunks = [];
	req.on('data', (c) => chunks.push(c));
	req.on('end', () => {
		let status = 200, note = '';
		try {
			const raw = Buffer.concat(chunks).toString('utf8'), JSON_T = 'application/json; charset=UTF-8';
			if (u.pathname.endsWith('/comm.php')) {
				const f = Object.fromEntries(u.searchParams);
				for (const [k, v] of new URLSearchParams(raw)) f[k] = v;
				const r = comm(f);
				note = `${r.log} ${r.headers['x-status']}`;
				send(res, r.status, { 'content-type': JSON_T, ...r.headers }, JSON.stringify(r.body));
			} else if (u.pathname === '/admin' && req.method === 'POST') {
				let a;
				try { a = JSON.parse(raw || '{}'); note = str(a.action); send(res, 200, { 'content-type': JSON_T }, JSON.stringify({ ok: true, ...admin(a) })); }
				catch (e) { status = 400; send(res, 400, { 'content-type': JSON_T }, JSON.stringify({ ok: false, error: e.message })); }
			} else if (u.pathname.startsWith('/local/')) {
				const body = daum(u.pathname, u.searchParams);
				status = body ? 200 : 400;
				send(res, status, { 'content-type': JSON_T }, JSON.stringify(body || { error: 'coordinates needed' }).replace(/[%+]/g, ' '));
			} else {
				const root = path.join(__dirname, 'images'), f = path.join(root, path.normalize(decodeURIComponent(u.pathname)));
				if (f.startsWith(root + path.sep) && fs.existsSync(f) && fs.statSync(f).isFile()) send(res, 200, { 'content-type': 'image/png' }, fs.readFileSync(f));
				else { status = 404; send(res, 404, { 'content-type': 'text/plain' }, 'not found'); }
			}
		} catch (e) {
			status = 500;
			note = e.stack;
			if (!res.headersSent) send(res, 500, { 'content-type': 'text/plain' }, 'error');
		}
		console.log(`${new Date().toISOString()} ${req.method} ${req.headers.host || ''}${u.pathname} ${status} ${note}`.trim());
	});
}

const tlsDir = process.env.TLS_DIR || path.join(__dirname, '..', '..', 'build', 'tls');
let pfx;
try { pfx = fs.readFileSync(path.join(tlsDir, 'server.p12')); }
catch (e) { console.error(`no ${path.join(tlsDir, 'server.p12')}: run stubs/server/make-tls.sh first`); process.exit(1); }
const HOST = process.env.HOST || '127.0.0.1';
const servers = [
	https.createServer({ pfx, passphrase: 'changeit' }, handle).listen(+(process.env.HTTPS_PORT || 443), HOST),
	http.createServer(handle).listen(+(process.env.HTTP_PORT || 80), HOST),
];
servers.forEach((s) => s.on('error', (e) => { console.error('stub server: ' + e.message); process.exit(1); }));
Promise.all(servers.map((s) => new Promise((ok) => s.on('listening', ok))))
	.then(() => console.log(`stub server ready: https ${HOST}:${servers[0].address().port}, http ${HOST}:${servers[1].address().port}`));
for (const sig of ['SIGTERM', 'SIGINT']) {
	process.on(sig, () => {
		servers.forEach((s) => { s.close(); s.closeAllConnections(); });
		process.exit(0);
	});
}
