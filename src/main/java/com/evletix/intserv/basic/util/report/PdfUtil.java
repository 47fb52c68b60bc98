/*
 * Merges several PDF files into one output file with iText's PdfCopy, streams a PDF file to an
 * HTTP response as a download, or does both in turn. mergeAndDownloadPdfFile runs the merge first,
 * so the merged file exists before the download reads it. It passes the same delete flag to both
 * steps, so each source is removed after its pages are copied and the merged file is removed after
 * it is sent. Failures reach callers as AppException.
 */
package com.evletix.intserv.basic.util.report;

import com.evletix.intserv.basic.util.exception.AppException;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * pdf工具类。
 */
public class PdfUtil {
	
	private static Log log = LogFactory.getLog(PdfUtil.class);
	
	/**
	 * 合并PDF文件
	 * @param srcFiles
	 * @param dstFile
	 * @param delFlag
	 * @throws AppException 
	 */
	public static void mergePdfFile(File srcFiles[], File dstFile, boolean delFlag) throws AppException {
		// Declared outside the try so the finally block can close them if the merge stops partway;
		// fis only holds the current source, since earlier ones are closed inside the loop.
		FileOutputStream outStream = null;
		FileInputStream fis = null;
		try {
			//建立PDF文件流
			outStream = new FileOutputStream(dstFile);
			//建立PDF合并后文档
			Document doc = new Document();
			// The PdfCopy writer has to be attached to the document before doc.open(), so the
			// opened document writes into outStream.
			PdfCopy pdfCopy = new PdfCopy(doc, outStream);
			//定义文档可用
			doc.open();
			
			PdfReader pdfReader = null;
			PdfImportedPage impPage = null;
			int pageCount = 0;
			//遍历文件
			int page = srcFiles.length;
			// Sources are appended in array order, so the merged file lists the pages of
			// srcFiles[0] first.
			for(int i=0;i<page;i++){
				fis = new FileInputStream(srcFiles[i]);
				pdfReader = new PdfReader(fis);
				//获取文件页数
				pageCount = pdfReader.getNumberOfPages();
				//开始合并操作
				for(int j=1;j <= pageCount;j++){
					// PdfReader page numbers start at 1, so j runs from 1 to pageCount inclusive.
					pdfCopy.newPage();
					impPage = pdfCopy.getImportedPage(pdfReader, j);
					pdfCopy.addPage(impPage);
				}
				// Releases what the copy holds for this reader and flushes output before the next
				// source, so retained data does not build up across many input files.
				pdfCopy.freeReader(pdfReader);
				pdfCopy.flush();
				fis.close();
				pdfReader.close();
				// Deletion happens right after each source is copied, so if a later source fails,
				// the earlier sources are already gone.
				if(delFlag && srcFiles[i].exists()) {
					srcFiles[i].delete();
				}
			}
			pdfCopy.close();
			doc.close();
		} catch(Exception e) {
			e.printStackTrace();
			throw new AppException("生成PDF文件失败", e);
		} finally {
			//出错时关闭未关闭的文件流
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				log.error(e);
			}
			try {
				if (outStream != null) outStream.close();
			} catch (IOException e) {
				log.error(e);
			}
		}
	}
	
	
	/**
	 * 供用户下载pdf文件
	 * @param srcFile
	 * @param response
	 * @param delFlag
	 * @throws AppException
	 */
	public static void downloadPdfFile(File srcFile, HttpServletResponse response, boolean delFlag) throws AppException {
		if(!srcFile.exists()) {
			throw new AppException("导出pdf文件不存在！");
		}	
		try {
			response.setContentType("application/pdf");
			// Encodes the name as GBK bytes and reads them back as ISO-8859-1, one character per
			// byte, so a header written as Latin-1 carries the raw GBK bytes; a two-character
			// Chinese name becomes four characters.
			String filename = new String(srcFile.getName().getBytes("GBK"), "ISO8859_1").trim();
			response.setHeader("Content-Disposition", "attachment;filename=" + filename);
			ServletOutputStream out = response.getOutputStream();
			InputStream in = new FileInputStream(srcFile);
			try{ 
				byte[] buffer = new byte[4096]; 
				// Copies 4096 bytes at a time until read returns -1.
				for(int len; (len = in.read(buffer)) != -1;) 
					out.write(buffer, 0, len); 
				out.flush(); 
			} catch(Exception e){
				// Copy errors, such as the client dropping the connection, are only logged and not
				// rethrown, so the method still goes on to delete the file.
				log.info("用户取消了下载");
			} finally{ 
				if(in != null) 
					in.close(); 
				if(out != null) 
					out.close(); 
			} 
			if(delFlag && srcFile.exists()) {
				srcFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("导出PDF文件失败！", e);
		}
	}
	
	
	/**
	 * 合并并供用户下载pdf文件
	 * @param srcPdfFile
	 * @param dstPdfFile
	 * @param response
	 * @param delFlag
	 * @throws AppException
	 */
	public static void mergeAndDownloadPdfFile(File[] srcPdfFile, File dstPdfFile, HttpServletResponse response, boolean delFlag) throws AppException {
		try {			
			mergePdfFile(srcPdfFile, dstPdfFile, delFlag);
			downloadPdfFile(dstPdfFile, response, delFlag);
		} catch (Exception e) {
			e.printStackTrace();
			// AppException from either step is wrapped again in a new AppException.
			throw new AppException("操作pdf文件失败！", e);
		}
	}
}
