/*
 * Checks the listener behind two JMS topics: a text on bpmPublishExtendJar names a stored jar id
 * whose classes are then registered as beans named by the simple class name with a lower-case
 * first letter, and a text on bpmRemoveExtendClass names a bean to drop. Each test stores jars in
 * bpm_extend_jar, sends through a pub-sub JmsTemplate, and waits with await, since consumption
 * happens apart from the test thread.
 */
package com.branovik.runtime.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.jms.ConnectionFactory;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
class PublishExtendJarConsumerTest {

	private static final String PUBLISH = "bpmPublishExtendJar";
	private static final String REMOVE = "bpmRemoveExtendClass";

	@Autowired
	private ConfigurableApplicationContext context;
	@Autowired
	private ConnectionFactory connectionFactory;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	private JmsTemplate topics;

	@BeforeEach
	void setUp() {
		// Each test gets a fresh template; setPubSubDomain(true) makes the destination names
		// resolve to topics, not queues.
		topics = new JmsTemplate(connectionFactory);
		topics.setPubSubDomain(true);
	}

	@Test
	void publishedJarIdRegistersItsClassesAsStoredNow() throws Exception {
		storeJar("jar-one", "OneExt");
		topics.send(PUBLISH, s -> s.createTextMessage("jar-one"));
		await(() -> context.containsBean("oneExt"));
		assertEquals("ext.OneExt", context.getBean("oneExt").getClass().getName());
		// Replacing the jar under the same id and publishing again registers NewOneExt, so the jar
		// is read as stored at publish time.
		storeJar("jar-one", "NewOneExt");
		topics.send(PUBLISH, s -> s.createTextMessage("jar-one"));
		await(() -> context.containsBean("newOneExt"));
	}

	@Test
	void removeTopicRemovesTheBeanAndSkipsNonText() throws Exception {
		storeJar("jar-two", "TwoExt");
		topics.send(PUBLISH, s -> s.createTextMessage("jar-two"));
		await(() -> context.containsBean("twoExt"));
		// A bytes message on the remove topic is skipped, and the text after it still removes
		// twoExt.
		topics.send(REMOVE, s -> s.createBytesMessage());
		topics.send(REMOVE, s -> s.createTextMessage("twoExt"));
		await(() -> !context.containsBean("twoExt"));
	}

	@Test
	void unknownIdOrNonTextChangesNothingAndListenerKeepsRunning() throws Exception {
		int before = context.getBeanFactory().getBeanDefinitionCount();
		topics.send(PUBLISH, s -> s.createBytesMessage());
		topics.send(PUBLISH, s -> s.createTextMessage("no-such-jar"));
		storeJar("jar-three", "ThreeExt");
		topics.send(PUBLISH, s -> s.createTextMessage("jar-three"));
		await(() -> context.containsBean("threeExt"));
		// Exactly one new bean definition: the bytes message and the unknown id add nothing, and
		// jar-three is still handled after them.
		assertEquals(before + 1, context.getBeanFactory().getBeanDefinitionCount());
	}

	@Test
	void emptyTextRegistersEveryStoredJar() throws Exception {
		storeJar("jar-four", "FourExt");
		storeJar("jar-five", "FiveExt");
		// An empty text registers every stored jar, here jar-four and jar-five.
		topics.send(PUBLISH, s -> s.createTextMessage(""));
		await(() -> context.containsBean("fourExt") && context.containsBean("fiveExt"));
	}

	/** Compiles an empty public class ext.{name} and stores it as a one-class jar, replacing a jar stored under that id. */
	private void storeJar(String id, String name) throws Exception {
		Path dir = Files.createTempDirectory("ext");
		Path source = Files.writeString(dir.resolve(name + ".java"), "package ext; public class " + name + " {}");
		// run returns 0 when compilation succeeds; the class file lands under dir/ext because of
		// its package.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			jar.putNextEntry(new JarEntry("ext/" + name + ".class"));
			jar.write(Files.readAllBytes(dir.resolve("ext/" + name + ".class")));
		}
		// MERGE with KEY (ID_) updates the row with that id or inserts one, so storing again under
		// an id replaces its bytes.
		jdbcTemplate.update("MERGE INTO bpm_extend_jar (ID_, JAR_BYTES_) KEY (ID_) VALUES (?, ?)", id, bytes.toByteArray());
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart, about ten seconds, then asserts once more so a
		// condition that never holds fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
