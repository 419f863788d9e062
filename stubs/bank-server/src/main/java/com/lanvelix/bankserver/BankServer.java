/*
 * Stand-in for the bank's back end, which can't be had: a small HTTP server over its own data
 * file (orders, cards, banks and system parameters). Every reply is computed from that data and
 * the request.
 */
package com.lanvelix.bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Usage: BankServer [port] [data file]; defaults 8091 and the bank-data.json shipped with it.
 */
public class BankServer {

	static final String OK = "AAAAAAA";
	/** A refusal that a retry can't mend. */
	static final String FINAL = "CPAY110";

	private final JSONObject data;
	private final PrintStream log;
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;

	/** SESSIONID -> the 24 key bytes of DESRKEY + CRKEY + SESSIONKEY. */
	private final Map<String, byte[]> sessions = new HashMap<String, byte[]>();
	/** VAID -> { mobile, code } of the SMS codes sent. */
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	/** SECURITY token -> card TAG. */
	private final Map<String, String> securities = new HashMap<String, String>();
	/** MERID|ORDERNO -> wrong secrets or codes counted. */
	private final Map<String, Integer> failures = new HashMap<String, Integer>();

	public BankServer(String dataJson, PrintStream log) {
		this.data = new JSONObject(dataJson);
		this.log = log;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		String json = args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)
				: defaultData();
		BankServer server = new BankServer(json, System.out);
		server.start(port);
		System.out.println("bank stand-in listening on http://localhost:" + server.getPort() + "/");
	}

	/** The data file shipped beside the server. */
	public static String defaultData() throws Exception {
		InputStream in = BankServer.class.getResourceAsStream("/bank-data.json");
		return new String(readAll(in), StandardCharsets.UTF_8);
	}

	/** Port 0 takes a free port. */
	public void start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) {
		try {
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getQuery();
			JSONObject reply;
			synchronized (this) {
				reply = path.endsWith("/handshake.do") ? handshake(body)
						: business(path, query, ex.getRequestHeaders().getFirst("CB-Session"), body);
			}
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace(log);
			ex.close();
		}
	}

	JSONObject handshake(String body) {
		JSONObject req = parse(body);
		if (req == null || req.optString("sys-serial").isEmpty() || req.optString("client-version").isEmpty()) {
			return error("CPHS001", "握手数据不完整");
		}
		String sessionId = randomText(16);
		String desr = randomText(8), cr = randomText(8), sk = randomText(8);
		sessions.put(sessionId, (desr + cr + sk).getBytes(StandardCharsets.UTF_8));
		log.println("handshake " + sessionId + " from " + req.optString("sys-serial"));
		return new JSONObject().put("RETCODE", OK).put("SESSIONID", sessionId)
				.put("DESRKEY", desr).put("CRKEY", cr).put("SESSIONKEY", sk);
	}

	JSONObject business(String path, String query, String sessionId, String body) {
		String code = query == null ? "" : query.replaceFirst("^(serviceId|act)=", "");
		JSONObject req = parse(body);
		if (req == null) {
			return error("CPFO001", "请求报文格式有误");
		}
		byte[] keys = sessionId == null ? null : sessions.get(sessionId);
		if (keys == null) {
			return error("CPFO010", "会话已超时，请重新进入");
		}
		log.println(code + " " + path);
		switch (code) {
		case "PECPCODQ":
			return queryOrder(req);
		case "PECPSYSQ":
			return systemParameters(req);
		case "PECPQRBK":
			return ok().put("resultList", data.getJSONArray("banks"));
		case "PECPQRCI":
			return queryCard(req);
		case "PECPGDYN":
			return sendSmsCode(req);
		case "PECPOPAY":
			return pay(req, keys, path.endsWith("/nonCiticCardPay.do"));
		case "PECPVISQ":
			return lastCard(req);
		default:
			return error("CPFO002", "未知的服务码" + code);
		}
	}

	JSONObject queryOrder(JSONObject req) {
		JSONObject order = findOrder(req);
		if (order == null) {
			return refuse("CPCO001", "订单不存在");
		}
		JSONObject reply = ok();
		for (String key : new String[] { "MERID", "ORDERNO", "MERJNLNO", "MERSHORTNM", "ORDERAMT", "ORDERBNF",
				"SUPPTCARDTYPE", "RISKLEVEL", "ARRIVALDATE", "ARRIVALTIME", "STT" }) {
			reply.put(key, order.optString(key));
		}
		return reply;
	}

	JSONObject systemParameters(JSONObject req) {
		JSONObject system = data.getJSONObject("system");
		JSONObject reply = ok();
		for (String key : new String[] { "TEXISINGLELMTAMT", "C2CSINGLELMTAMT", "PWDFREESINLMT", "TEXIDAYLMTAMT",
				"C2CDAYLMTAMT", "PWDFREEDAYLMT", "DYPWDLEN", "DYPWDVALITIME", "TAXIRISKLEVEL" }) {
			reply.put(key, system.optString(key));
		}
		JSONObject levels = system.getJSONObject("riskLevels");
		String level = req.optString("RISKLEVEL");
		reply.put("resultList", levels.has(level) ? levels.getJSONArray(level) : new JSONArray());
		reply.put("defaultList", system.getJSONArray("defaultList"));
		return reply;
	}

	JSONObject queryCard(JSONObject req) {
		boolean byTag = req.has("ACCNO-encrypt");
		JSONObject card = findCard(req);
		if (card == null) {
			return refuse("CPQR001", "未查询到该银行卡信息，请核对卡号");
		}
		JSONObject reply = ok().put("ACCNO", byTag ? hiddenAccno(card) : card.getString("ACCNO"));
		for (String key : new String[] { "CARDTYPE", "BANKNO", "BANKNAME", "UPFLAG", "SIGNFLAG", "CHECKFLAG",
				"DAYTRANAMT", "C2CDAYTRANAMT", "BANKTYPE", "BANKIMGNAME", "IBSBANKNO", "ACCDAYSUMAMT" }) {
			reply.put(key, card.optString(key));
		}
		return reply;
	}

	JSONObject sendSmsCode(JSONObject req) {
		String mobile = req.optString("MOBILE");
		if (!mobile.matches("1[0-9]{10}")) {
			return refuse("CPSM001", "手机号码有误");
		}
		String vaid = randomText(12);
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(vaid, new String[] { mobile, code });
		log.println("SMS to " + mobile + ": " + code + " (VAID " + vaid + ")");
		return ok().put("VAID", vaid);
	}

	JSONObject pay(JSONObject req, byte[] keys, boolean otherBankUrl) {
		JSONObject order = findOrder(req);
		if (order == null) {
			return refuse(FINAL, "订单不存在");
		}
		String stt = order.optString("STT");
		if (!"00".equals(stt) && !"03".equals(stt)) {
			return refuse(FINAL, "订单状态不允许支付");
		}
		String orderKey = req.optString("MERID") + "|" + req.optString("ORDERNO");
		int max = data.getJSONObject("system").getInt("MAXFAILNO");
		int failed = failures.containsKey(orderKey) ? failures.get(orderKey) : 0;
		if (failed >= max) {
			return failure(FINAL, "已达到最大付款信息错误次数", failed, max);
		}
		JSONObject card = findCard(req);
		if (card == null) {
			return refuse(FINAL, "未查询到该银行卡信息");
		}
		boolean ownBankCard = "01".equals(card.optString("BANKTYPE"));
		if (ownBankCard == otherBankUrl) {
			return refuse(FINAL, "支付渠道与银行卡不符");
		}
		if (!card.getString("MOBILE").equals(req.optString("CSTMOBILE"))) {
			return refuse("CPAY101", "手机号与银行预留手机号不一致");
		}
		String[] sms = smsCodes.get(req.optString("VAID"));
		boolean secretsRight = sms != null && sms[0].equals(card.getString("MOBILE"))
				&& sms[1].equals(req.optString("VANO"));
		if ("C".equals(card.getString("CARDTYPE"))) {
			secretsRight &= card.getString("EXPDATE").equals(decrypt(req.optString("EXPDATE"), keys))
					&& card.getString("CVN2").equals(decrypt(req.optString("CVN2"), keys));
		} else {
			secretsRight &= card.getString("PASSWORD").equals(decrypt(req.optString("ACCPWD"), keys));
		}
		if (!secretsRight) {
			failures.put(orderKey, failed + 1);
			return failure("CPAY102", "验证码或银行卡信息有误", failed + 1, max);
		}
		BigDecimal amount = new BigDecimal(order.getString("ORDERAMT"));
		BigDecimal dayTotal = new BigDecimal(card.getString("DAYTRANAMT")).add(amount);
		if (amount.compareTo(new BigDecimal(card.getString("SINGLELMTAMT"))) > 0
				|| dayTotal.compareTo(new BigDecimal(card.getString("TOTALLMTAMT"))) > 0) {
			return refuse(FINAL, "支付金额超过银行卡限额");
		}
		order.put("STT", "02");
		card.put("DAYTRANAMT", dayTotal.toPlainString());
		card.put("ACCDAYSUMAMT", new BigDecimal(card.getString("ACCDAYSUMAMT")).add(amount).toPlainString());
		smsCodes.remove(req.optString("VAID"));
		String security = randomText(24);
		securities.put(security, card.getString("TAG"));
		return ok().put("ORDERNO", order.getString("ORDERNO")).put("STT", "02").put("SECURITY", security);
	}

	JSONObject lastCard(JSONObject req) {
		String tag = securities.get(req.optString("SECURITY"));
		JSONObject card = tag == null ? null : findCard(new JSONObject().put("ACCNO-encrypt", tag));
		if (card == null) {
			return ok();
		}
		return ok().put("ACCNO", hiddenAccno(card)).put("BANKNAME", card.getString("BANKNAME"))
				.put("BANKNO", card.getString("BANKNO")).put("CARDTYPE", card.getString("CARDTYPE"))
				.put("MOBILE", card.getString("MOBILE"));
	}

	private JSONObject findOrder(JSONObject req) {
		JSONArray orders = data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (order.getString("MERID").equals(req.optString("MERID"))
					&& order.getString("ORDERNO").equals(req.optString("ORDERNO"))) {
				return order;
			}
		}
		return null;
	}

	/** The card of ACCNO, or of the tag in ACCNO-encrypt. */
	private JSONObject findCard(JSONObject req) {
		String field = req.has("ACCNO-encrypt") ? "TAG" : "ACCNO";
		String value = req.optString(req.has("ACCNO-encrypt") ? "ACCNO-encrypt" : "ACCNO");
		JSONArray cards = data.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			if (!value.isEmpty() && card.getString(field).equals(value)) {
				return card;
			}
		}
		return null;
	}

	/** First six and last four digits, '*' between, then '|' and the card's tag. */
	static String hiddenAccno(JSONObject card) {
		String accno = card.getString("ACCNO");
		StringBuilder sb = new StringBuilder(accno.substring(0, 6));
		for (int i = 10; i < accno.length(); i++) {
			sb.append('*');
		}
		return sb.append(accno.substring(accno.length() - 4)).append('|').append(card.getString("TAG")).toString();
	}

	/** 16 hex digits a character, each DESede/ECB/PKCS5Padding with the session's keys. */
	static String decrypt(String hex, byte[] keys) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys, "DESede"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i + 16 <= hex.length(); i += 16) {
				byte[] block = new byte[8];
				for (int j = 0; j < 8; j++) {
					block[j] = (byte) Integer.parseInt(hex.substring(i + 2 * j, i + 2 * j + 2), 16);
				}
				sb.append((char) (cipher.doFinal(block)[0] & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private String randomText(int length) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static JSONObject parse(String body) {
		try {
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject ok() {
		return new JSONObject().put("RETCODE", OK).put("RESPCODE", OK).put("RETMSG", "交易成功");
	}

	/** The request was not understood. */
	private static JSONObject error(String retCode, String msg) {
		return new JSONObject().put("RETCODE", retCode).put("RETMSG", msg);
	}

	/** A business refusal. */
	private static JSONObject refuse(String respCode, String msg) {
		return new JSONObject().put("RETCODE", OK).put("RESPCODE", respCode).put("RETMSG", msg);
	}

	private static JSONObject failure(String respCode, String msg, int failNo, int maxFailNo) {
		return refuse(respCode, msg).put("FAILNO", String.valueOf(failNo)).put("MAXFAILNO", String.valueOf(maxFailNo));
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}
}
