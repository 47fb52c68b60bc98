/*
 * Stand-in for the mobile server's ProductInfo service (the server can't be had), served by the
 * real HessianServlet at .../servlet/mhessian/com.evletix.intserv.coverage.product.ProductInfoService.
 * It answers the five calls the app's HessianUtil makes from what it receives: the entry key is
 * derived from the user (and a secret of this server), share and show records and mails are kept,
 * and savePrintPdf builds a PDF of the body with iText, which a GET with ?pdf=<id> on the same path
 * returns. The other methods throw UnsupportedOperationException.
 */
package standin.mobile;

import com.caucho.hessian.server.HessianServlet;
import com.caucho.services.server.ServiceContext;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.coverage.bmodel.AgentInfoBO;
import com.evletix.intserv.coverage.bmodel.CoverBusiCardBO;
import com.evletix.intserv.coverage.bmodel.CoverFeedBackBO;
import com.evletix.intserv.coverage.bmodel.CoverOffLineBO;
import com.evletix.intserv.coverage.bmodel.CoverOperatorBO;
import com.evletix.intserv.coverage.bmodel.CoverPrintBO;
import com.evletix.intserv.coverage.bmodel.CoverPrintMailBO;
import com.evletix.intserv.coverage.bmodel.CoverProductHotSellBO;
import com.evletix.intserv.coverage.bmodel.CoverShareBO;
import com.evletix.intserv.coverage.bmodel.CoverShowBO;
import com.evletix.intserv.coverage.bmodel.CoverUseingHelpBO;
import com.evletix.intserv.coverage.bmodel.PageInfoBO;
import com.evletix.intserv.coverage.product.ProductInfo;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class ProductInfoStandIn extends HessianServlet implements ProductInfo {

	private static final long serialVersionUID = 1L;

	/** A CJK face the machine has (Debian fonts-arphic-uming), for Chinese text in the PDF. */
	private static final String CJK_FONT = "/usr/share/fonts/truetype/arphic/uming.ttc";

	private final String secret = UUID.randomUUID().toString();
	public final List<CoverShareBO> shares = new CopyOnWriteArrayList<CoverShareBO>();
	public final List<CoverShowBO> shows = new CopyOnWriteArrayList<CoverShowBO>();
	public final List<CoverPrintMailBO> mails = new CopyOnWriteArrayList<CoverPrintMailBO>();
	private final Map<String, byte[]> pdfs = new ConcurrentHashMap<String, byte[]>();

	/**
	 * A GET whose pdf parameter matches a stored id is answered here with that PDF, which
	 * savePrintPdf recorded. Every other request goes to HessianServlet, which itself answers any
	 * request that is not a POST with an error page.
	 */
	public void service(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		byte[] pdf = pdfs.get(String.valueOf(request.getParameter("pdf")));
		if ("GET".equals(((HttpServletRequest) request).getMethod()) && pdf != null) {
			response.setContentType("application/pdf");
			response.setContentLength(pdf.length);
			response.getOutputStream().write(pdf);
		} else {
			super.service(request, response);
		}
	}

	public Map queryEntryCheckKey(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey) {
		String user = serviceChannel + "/" + agentCode + "/" + userCode + "/" + secret;
		return result("checkKey", UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8)).toString());
	}

	public Map saveCoverShare(Integer serviceChannel, String agentCode, Integer userId, String deviceID, String secretKey, CoverShareBO share) {
		shares.add(share);
		return result("shareCount", shares.size());
	}

	public Map saveCoverShowList(Integer serviceChannel, String agentCode, Integer userId, String secretKey, List<CoverShowBO> showList) {
		shows.addAll(showList);
		return result("showCount", shows.size());
	}

	public Map savePrintPdf(Integer serviceChannel, String agentCode, String deviceID, String secretKey, CoverPrintBO print) throws Exception {
		String id = UUID.randomUUID().toString();
		pdfs.put(id, pdf(print.getTemplateId(), print.getPrintParam()));
		return result("pdfUrl", ((HttpServletRequest) ServiceContext.getContextRequest()).getRequestURL() + "?pdf=" + id);
	}

	public Map sendPrintPdfMail(Integer serviceChannel, String agentCode, String deviceID, String secretKey, CoverPrintMailBO printMail) {
		mails.add(printMail);
		return result("mailCount", mails.size());
	}

	private static Map<String, Object> result(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	/** The template id as heading, then the body's text. */
	private static byte[] pdf(String templateId, byte[] body) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, out);
		document.open();
		Font font = new File(CJK_FONT).exists()
				? new Font(BaseFont.createFont(CJK_FONT + ",0", BaseFont.IDENTITY_H, BaseFont.EMBEDDED)) : new Font();
		document.add(new Paragraph(String.valueOf(templateId), font));
		document.add(new Paragraph(body == null ? "" : new String(body, StandardCharsets.UTF_8), font));
		document.close();
		return out.toByteArray();
	}

	public Map queryIndexInfo(Integer serviceChannel, String agentCode, String deviceNo, String userCode, String secretKey, String seq, ISUser ISUser, Date curDate) {
		throw new UnsupportedOperationException();
	}

	public Map queryInfomation(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey) {
		throw new UnsupportedOperationException();
	}

	public Map queryActivity(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, ISUser ISUser, String activityId) {
		throw new UnsupportedOperationException();
	}

	public Map queryProductList(String agentCode, String deviceID, String userCode, String secretKey) {
		throw new UnsupportedOperationException();
	}

	public Map queryProductZipSize(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, String version) {
		throw new UnsupportedOperationException();
	}

	public Map downloadProductZip(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverOffLineBO offLine) {
		throw new UnsupportedOperationException();
	}

	public Map downloadProductZipTemp(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverOffLineBO offLine) {
		throw new UnsupportedOperationException();
	}

	public Map saveOperatorLog(Integer serviceChannel, String agentCode, Integer userId, String secretKey, CoverOperatorBO operatorLog) {
		throw new UnsupportedOperationException();
	}

	public Map queryProductStatisticsDataList(String agentCode, String deviceID, String userCode, String secretKey) {
		throw new UnsupportedOperationException();
	}

	public Map queryUserShareList(String agentCode, String deviceID, String userCode, String secretKey, PageInfoBO pageInf) {
		throw new UnsupportedOperationException();
	}

	public Map queryCoverBusiCard(Integer serviceChannel, String agentCode, String deviceID, String secretKey, CoverBusiCardBO busiCard) {
		throw new UnsupportedOperationException();
	}

	public Map saveCoverBusiCard(Integer serviceChannel, String agentCode, String deviceID, String secretKey, CoverBusiCardBO busiCard) {
		throw new UnsupportedOperationException();
	}

	public Map queryUseingHelpList(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverUseingHelpBO useingHelp) {
		throw new UnsupportedOperationException();
	}

	public Map saveCoverFeedBack(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverFeedBackBO feedBack) {
		throw new UnsupportedOperationException();
	}

	public Map queryWealthProductList(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverProductHotSellBO hotSell) {
		throw new UnsupportedOperationException();
	}

	public Map queryWebChartProductList(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverProductHotSellBO hotSell) {
		throw new UnsupportedOperationException();
	}

	public Map queryHotSellProduct(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverProductHotSellBO hotSell) {
		throw new UnsupportedOperationException();
	}

	public Map queryEndoProductList(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverProductHotSellBO hotSell) {
		throw new UnsupportedOperationException();
	}

	public Map queryRollPicList(String agentCode, String deviceID, String userCode, String secretKey) {
		throw new UnsupportedOperationException();
	}

	public List queryMessageRealTime(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, String mtype, ISUser ISUser) {
		throw new UnsupportedOperationException();
	}

	public Map queryProductGreatStartStatus(Integer serviceChannel, String agentCode, String deviceID, String operatorId, String secretKey) {
		throw new UnsupportedOperationException();
	}

	public Map queryProductGreatStartInfo(Integer serviceChannel, String agentCode, String deviceID, String operatorId, String secretKey, Map productGreatstartPdf) {
		throw new UnsupportedOperationException();
	}

	public AgentInfoBO getAgentInfo(Integer serviceChannel, String operatorId) {
		throw new UnsupportedOperationException();
	}
}
