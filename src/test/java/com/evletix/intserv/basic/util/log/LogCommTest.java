/*
 * Configures log4j from a temporary properties file whose file appender prints level, logger name
 * and message. It then logs through LogFactory's Log and through a LogCommImpl2 on a "quiet"
 * logger, and compares the whole file. A second string argument also sends the message to a logger
 * named that string plus "." plus the original logger name, and that logger applies its own level
 * check.
 */
package com.evletix.intserv.basic.util.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogCommTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void configuredFileGetsClassAndClass2Lines() throws Exception {
        File out = new File(tmp.getRoot(), "out.log");
        File conf = tmp.newFile("log4j.properties");
        // Backslashes become slashes because the properties format treats a backslash as an
        // escape. The "quiet" branch is raised to ERROR.
        Files.write(conf.toPath(), ("log4j.rootLogger=DEBUG, F\n"
                + "log4j.appender.F=org.apache.log4j.FileAppender\n"
                + "log4j.appender.F.File=" + out.getPath().replace('\\', '/') + "\n"
                + "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n"
                + "log4j.appender.F.layout.ConversionPattern=%p %c %m%n\n"
                + "log4j.logger.quiet=ERROR\n").getBytes("UTF-8"));
        try {
            LogCommImpl.configure(conf.getPath());
            Log one = LogFactory.getLog(LogCommTest.class);
            one.info("a");
            // With "orderA" the line is written twice: once under the class logger and once under
            // orderA.<class name>.
            one.warn("b", "orderA");
            // A null second argument yields only the class logger line.
            one.error("c", (String) null);
            // A throwable argument adds its stack trace, and the frame lines are stripped before
            // comparing.
            one.debug("d", new RuntimeException("e"));
            Log two = new LogCommImpl2(Logger.getLogger("quiet.Two"));
            two.info("f", "orderB"); // below the ERROR level of "quiet", so only orderB.quiet.Two takes it
            // FATAL passes the ERROR threshold set for "quiet".
            two.fatal("g");
        } finally {
            // Reset in finally so later tests do not keep logging into this temporary file.
            LogManager.resetConfiguration();
        }
        String name = LogCommTest.class.getName();
        String text = new String(Files.readAllBytes(out.toPath()), "UTF-8").replaceAll("\tat .*\n", "");
        assertEquals("INFO " + name + " a\n"
                + "WARN " + name + " b\n"
                + "WARN orderA." + name + " b\n"
                + "ERROR " + name + " c\n"
                + "DEBUG " + name + " d\njava.lang.RuntimeException: e\n"
                + "INFO orderB.quiet.Two f\n"
                + "FATAL quiet.Two g\n", text);
    }
}
