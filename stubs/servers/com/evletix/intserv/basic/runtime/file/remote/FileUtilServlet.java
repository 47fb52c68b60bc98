/*
 * Stand-in for the remote file server's FileUtilServlet (the server can't be had): implements
 * FileUtilInterface over real files under a folder (init-param "root", default target/file-server),
 * served by the real HessianServlet. The arguments mean what RFileUtil passes: writeFile(fileName,
 * fileCate, filePath, in) stores fileCate/filePath+fileName, the other calls take that full name.
 * RFileUtil.readFile posts its own "readFile" call and reads the reply as three empty values
 * ('z' each) and then the file as Hessian binary chunks; that call is answered so here.
 */
package com.evletix.intserv.basic.runtime.file.remote;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class FileUtilServlet extends HessianServlet implements FileUtilInterface {

	private static final long serialVersionUID = 1L;

	/** How HessianOutput.call("readFile", ...) begins. */
	private static final byte[] READ_FILE_CALL = { 'c', 1, 0, 'm', 0, 8, 'r', 'e', 'a', 'd', 'F', 'i', 'l', 'e' };

	private File root;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String dir = config.getInitParameter("root");
		root = new File(dir == null ? "target/file-server" : dir);
	}

	protected void invoke(InputStream is, OutputStream os, String objectId, SerializerFactory factory)
			throws Exception {
		PushbackInputStream in = new PushbackInputStream(is, READ_FILE_CALL.length);
		byte[] head = new byte[READ_FILE_CALL.length];
		int n = 0;
		for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; n += r) {
		}
		if (!Arrays.equals(head, READ_FILE_CALL)) {
			in.unread(head, 0, n);
			super.invoke(in, os, objectId, factory);
			return;
		}
		HessianInput hin = new HessianInput(in);
		String fullName = hin.readString();
		hin.completeCall();
		// the request is read to its end before the reply, else Jetty may close the connection in
		// the middle of it
		for (byte[] rest = new byte[512]; in.read(rest) >= 0;) {
		}
		InputStream file = readFile(fullName);
		try {
			os.write(new byte[] { 'z', 'z', 'z' });
			HessianOutput hout = new HessianOutput(os);
			byte[] buff = new byte[8192];
			for (int size; (size = file.read(buff)) > 0;) {
				hout.writeByteBufferPart(buff, 0, size);
			}
			hout.writeByteBufferEnd(buff, 0, 0);
			hout.flush();
		} finally {
			file.close();
		}
	}

	public String grantFile(String fileName, String fileCate, String filePath, String showName,
			String showType, String authMode, String authDura, int plantId, String userId) {
		if (!new File(root, fileCate + "/" + filePath + fileName).isFile()) {
			throw new IllegalArgumentException("no such file:" + fileCate + "/" + filePath + fileName);
		}
		return UUID.randomUUID().toString();
	}

	public void writeFile(String fileName, String fileCate, String filePath, InputStream in)
			throws Exception {
		File file = resolve(fileCate + "/" + filePath + fileName);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buff = new byte[8192];
			for (int size; (size = in.read(buff)) > 0;) {
				out.write(buff, 0, size);
			}
		} finally {
			out.close();
		}
	}

	public InputStream readFile(String fullName) throws IOException {
		return new FileInputStream(resolve(fullName));
	}

	public boolean removeFile(String fullName) throws FileNotFoundException {
		File file = resolve(fullName);
		return !file.isFile() || file.delete();
	}

	public boolean existFile(String fullName) throws FileNotFoundException {
		return resolve(fullName).isFile();
	}

	/** The file under the root; a name that leaves the root is refused. */
	private File resolve(String fullName) throws FileNotFoundException {
		File file = new File(root, fullName);
		if (!file.toPath().toAbsolutePath().normalize().startsWith(root.toPath().toAbsolutePath().normalize())) {
			throw new FileNotFoundException("invalid path:" + fullName);
		}
		return file;
	}
}
