package com.evletix.intserv.coverage.product;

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

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 产品信息
 */
public interface ProductInfo {
	/**
	 * 品牌信息首页
	 */
	Map queryIndexInfo(Integer serviceChannel, String agentCode, String deviceNo, String userCode,  String secretKey,String seq, ISUser ISUser, Date curDate) throws Exception;
	/**
	 * 品牌信息展示
	 */
	Map queryInfomation(Integer serviceChannel, String agentCode,String deviceID, String userCode,String secretKey) throws Exception;
	/**
	 * 理财资讯--活动数据
	 */
	Map queryActivity(Integer serviceChannel, String agentCode, String deviceID,String userCode, String secretKey, ISUser ISUser, String activityId) throws Exception;
	
	/**
	 * 签到入口校验key获取
	 */
	Map queryEntryCheckKey(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey) throws Exception;
	/**
	 * 理财资讯--产品数据
	 */
	Map queryProductList(String agentCode, String deviceID, String userCode, String secretKey) throws Exception;
	/**
	 * 向前端提供版本信息
	 */
	Map queryProductZipSize(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, String version) throws Exception;
	/**
	 * 离线下载
	 */
	Map downloadProductZip(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverOffLineBO offLine) throws Exception;

	/**
	 * 离线下载(临时)
	 */
	Map downloadProductZipTemp(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverOffLineBO offLine) throws Exception;
	/**
	 * 记录操作日志
	 */
	Map saveOperatorLog(Integer serviceChannel, String agentCode, Integer userId, String secretKey, CoverOperatorBO operatorLog) throws Exception;
	/**
	 * 保存浏览次数
	 */
	Map saveCoverShowList(Integer serviceChannel, String agentCode, Integer userId, String secretKey, List<CoverShowBO> showList) throws Exception;
	
	/**
	 * 产品排行
	 */
	Map queryProductStatisticsDataList(String agentCode, String deviceID, String userCode, String secretKey) throws Exception;
	/**
	 * 用户分享
	 */
	Map queryUserShareList(String agentCode, String deviceID, String userCode, String secretKey, PageInfoBO pageInf) throws Exception;
	/**
	 * 保存分享数据
	 */
	Map saveCoverShare(Integer serviceChannel, String agentCode, Integer userId, String deviceID, String secretKey, CoverShareBO share) throws Exception;
	
	/**
	 * 查询名片
	 */
	Map queryCoverBusiCard(Integer serviceChannel, String agentCode, String deviceID, String secretKey, CoverBusiCardBO busiCard) throws Exception;
	/**
	 * 保存修改名片
	 */
	Map saveCoverBusiCard(Integer serviceChannel, String agentCode, String deviceID, String secretKey, CoverBusiCardBO busiCard) throws Exception;
	
	/**
	 * 保存PDF在线投保相关信息
	 */
	Map savePrintPdf(Integer serviceChannel, String agentCode, String deviceID, String secretKey, CoverPrintBO print) throws Exception;
	
	/**
	 * 发送PDF邮件
	 */
	Map sendPrintPdfMail(Integer serviceChannel, String agentCode, String deviceID, String secretKey, CoverPrintMailBO printMail) throws Exception;
	/**
	 * 使用帮助
	 */
	Map queryUseingHelpList(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverUseingHelpBO useingHelp) throws Exception;
	/**
	 * 产品小助手提问
	 */
	Map saveCoverFeedBack(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, CoverFeedBackBO feedBack) throws Exception;
	/**
	 * 品牌信息（理财产品）
	 */
	Map queryWealthProductList(Integer serviceChannel, String agentCode, String deviceID, String userCode,  String secretKey,CoverProductHotSellBO hotSell) throws Exception;
	/**
	 * 品牌信息（公众号二维码）
	 */
	Map queryWebChartProductList(Integer serviceChannel, String agentCode, String deviceID, String userCode,  String secretKey,CoverProductHotSellBO hotSell) throws Exception;
	/**
	 * 产品月度热卖
	 */
	Map queryHotSellProduct(Integer serviceChannel, String agentCode, String deviceID, String userCode,  String secretKey,CoverProductHotSellBO hotSell) throws Exception;
	
	/**
	 * 保险产品热销推荐
	 */
	Map queryEndoProductList(Integer serviceChannel, String agentCode, String deviceID, String userCode,  String secretKey,CoverProductHotSellBO hotSell) throws Exception;
	
	/**
	 * 品牌信息（滚动图片）
	 */
	Map queryRollPicList(String agentCode, String deviceID, String userCode, String secretKey) throws Exception;
	/**
	 * 实时消息查询
	 */
	List queryMessageRealTime(Integer serviceChannel, String agentCode, String deviceID, String userCode, String secretKey, String mtype, ISUser ISUser) throws Exception;
	/**
	 * 获取各类型移动展业开关状态
	 */
	Map queryProductGreatStartStatus(Integer serviceChannel, String agentCode, String deviceID, String operatorId, String secretKey) throws Exception;
	/**
	 * 获取各类型移动展业Pdf名称和密码
	 */
	Map queryProductGreatStartInfo(Integer serviceChannel, String agentCode, String deviceID, String operatorId, String secretKey, Map productGreatstartPdf) throws Exception;
	/**
	 * 获取代理人信息
	 */
	AgentInfoBO getAgentInfo(Integer serviceChannel, String operatorId) throws Exception;
}
