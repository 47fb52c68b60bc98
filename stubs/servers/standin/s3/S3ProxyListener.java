/*
 * Starts the S3 server the run and the tests use in place of the real S3 service: s3proxy
 * (org.gaul:s3proxy, a real S3 server; the build copies it to target/s3proxy/s3proxy.jar, or the
 * system property "s3proxy.jar" names it) as its own process on S3_ENDPOINT, with the transient
 * (in-memory) store and S3_ACCESS_KEY/S3_SECRET_KEY as its credentials, then creates the buckets
 * S3_BUCKET_PREFIX + each category of S3_FILECATES. A listener in services-web.xml for the run.
 */
package standin.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class S3ProxyListener implements ServletContextListener {

	private Process process;

	public void contextInitialized(ServletContextEvent sce) {
		try {
			process = start();
		} catch (Exception e) {
			throw new IllegalStateException("s3proxy did not start", e);
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
		if (process != null) {
			process.destroy();
		}
	}

	/** Starts s3proxy, waits until it answers and creates the buckets; the caller destroys it. */
	public static Process start() throws Exception {
		String endpoint = Property.getProperty(0, "S3_ENDPOINT");
		String accessKey = Property.getProperty(0, "S3_ACCESS_KEY");
		String secretKey = Property.getProperty(0, "S3_SECRET_KEY");
		File jar = new File(System.getProperty("s3proxy.jar", "target/s3proxy/s3proxy.jar"));

		Properties conf = new Properties();
		conf.setProperty("s3proxy.endpoint", endpoint);
		conf.setProperty("s3proxy.authorization", "aws-v2-or-v4");
		conf.setProperty("s3proxy.identity", accessKey);
		conf.setProperty("s3proxy.credential", secretKey);
		conf.setProperty("s3proxy.ignore-unknown-headers", "true");
		conf.setProperty("jclouds.provider", "transient");
		conf.setProperty("jclouds.identity", accessKey);
		conf.setProperty("jclouds.credential", secretKey);
		File confFile = File.createTempFile("s3proxy", ".properties");
		confFile.deleteOnExit();
		OutputStream out = new FileOutputStream(confFile);
		try {
			conf.store(out, "s3proxy");
		} finally {
			out.close();
		}

		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
				jar.getAbsolutePath(), "--properties", confFile.getAbsolutePath())
				.redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(jar.getParentFile(), "s3proxy.log")))
				.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				process.destroy();
			}
		});

		AmazonS3 s3 = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
		s3.setEndpoint(endpoint);
		for (int i = 0; ; i++) {
			try {
				s3.listBuckets();
				break;
			} catch (RuntimeException e) {
				if (!process.isAlive() || i >= 300) {
					process.destroy();
					throw new IllegalStateException("s3proxy is not answering on " + endpoint, e);
				}
				Thread.sleep(100);
			}
		}
		String prefix = Tools.nullToBlank(Property.getProperty(0, "S3_BUCKET_PREFIX"));
		String cates = Property.getProperty(0, "S3_FILECATES");
		for (String cate : Tools.nullToBlank(cates).split(",")) {
			if (!"".equals(cate.trim()) && !s3.doesBucketExistV2(prefix + cate.trim())) {
				s3.createBucket(prefix + cate.trim());
			}
		}
		return process;
	}
}
