/*
 * Exercises an execution adaptor built on a component name by registering row providers as inputs,
 * running the component with a recording listener, and reading the outputs back by name. The tests
 * cover the full event sequence, typed messages, cancelling before and during a run, read
 * failures, reusing an output as the next run's input, and rejected arguments. Events turns each
 * callback into a string in one list, so a test can compare a whole sequence at once. Whatever
 * adaptor the field holds when a test ends is disposed afterwards, which is why tests that replace
 * it assign the field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.spss.eas.adaptor.common.ASAdaptorException;
import com.ibm.spss.eas.adaptor.common.ExtendedExecutionListenerAdaptor;
import com.ibm.spss.eas.adaptor.data.DefaultDataIteratorProvider;
import com.ibm.spss.eas.adaptor.data.spi.DataIterator;
import com.ibm.spss.eas.adaptor.data.spi.DataRecord;
import com.ibm.spss.eas.adaptor.execution.ExecutionAdaptor;
import com.ibm.spss.eas.adaptor.execution.spi.ASExecutionListener;
import com.ibm.spss.eas.adaptor.execution.spi.ASExtendedExecutionListener;

public class ExecutionAdaptorTest {

	/**
	 * Seven fields, one for each primitive storage plus an INT list, so column i of the rows below
	 * belongs to field i in this order.
	 */
	private static final String MODEL = "<dataModel>"
			+ "<field name=\"i\" storage=\"INT\" structure=\"PRIMITIVE\"/>"
			+ "<field name=\"r\" storage=\"REAL\" structure=\"PRIMITIVE\"/>"
			+ "<field name=\"s\" storage=\"STRING\" structure=\"PRIMITIVE\"/>"
			+ "<field name=\"d\" storage=\"DATE\" structure=\"PRIMITIVE\"/>"
			+ "<field name=\"t\" storage=\"TIME\" structure=\"PRIMITIVE\"/>"
			+ "<field name=\"ts\" storage=\"TIMESTAMP\" structure=\"PRIMITIVE\"/>"
			+ "<field name=\"l\" storage=\"INT\" structure=\"LIST\"/>"
			+ "</dataModel>";

	/**
	 * JUnit makes a new instance for each test, so every test starts with a fresh adaptor.
	 */
	private ExecutionAdaptor adaptor = new ExecutionAdaptor("component");

	@After
	public void dispose() {
		adaptor.dispose();
	}

	/**
	 * Builds two rows that cover every field. The first row has one value of each type, with date,
	 * time and timestamp given as the doubles 10.0, 20.0 and 30.0. The second row, new Object[7],
	 * holds seven null cells.
	 */
	private static DefaultDataIteratorProvider provider(String name) {
		JSONArray list = new JSONArray();
		// The list holds 7L and a null element, so the round trip also checks that a null element
		// inside a list stays null.
		list.addAll(Arrays.asList(7L, null));
		Object[][] rows = { { 1L, 2.5, "a", 10.0, 20.0, 30.0, list }, new Object[7] };
		return new DefaultDataIteratorProvider(new AdaptorExample.RowIterator(name, MODEL, rows));
	}

	/**
	 * Expects exactly two records: the first gives back the values of the first row, with the list
	 * as [7, null]; every getter of the second returns null; no third record follows.
	 */
	private static void assertRecords(DataIterator output) {
		DataRecord r = output.next();
		assertEquals(Arrays.asList(1L, 2.5, "a", 10.0, 20.0, 30.0, Arrays.asList(7L, null)), Arrays.asList(r.getLongValue(0),
				r.getDoubleValue(1), r.getStringValue(2), r.getDateValue(3), r.getTimeValue(4), r.getTimestampValue(5), r.getListValue(6)));
		r = output.next();
		assertEquals(Arrays.asList(null, null, null, null, null, null, null), Arrays.asList(r.getLongValue(0), r.getDoubleValue(1),
				r.getStringValue(2), r.getDateValue(3), r.getTimeValue(4), r.getTimestampValue(5), r.getListValue(6)));
		assertFalse(output.hasNext());
	}

	@Test
	public void executesInputAndReadsEveryTypeOfOutput() throws Exception {
		adaptor.addInputIteratorProvider(provider("in"));
		Events events = new Events();
		adaptor.execute(events);
		// One input gives init, the component message, one message for that input, progress 100.0
		// and success. A plain listener gets each message as its raw JSON text.
		assertEquals(Arrays.asList("init", "message {\"type\": \"INFO\", \"message\": \"Executing component\"}",
				"message {\"type\": \"INFO\", \"message\": \"2 records written to in\"}", "progress 100.0", "success"), events.list);
		assertRecords(adaptor.getOutputIterator("in"));
	}

	@Test
	public void extendedListenerGetsTypedMessages() throws Exception {
		adaptor.addInputIteratorProvider(provider("typed"));
		TypedEvents events = new TypedEvents();
		adaptor.execute(events);
		// The extended adaptor is called directly, outside any run. "plain text" cannot be parsed
		// as JSON, so it falls back to the untyped onMessage and is recorded as "message plain
		// text". The typed entries before it are the JSON messages, split into type and message.
		new ExtendedExecutionListenerAdaptor(events, adaptor).onMessage("plain text");
		assertEquals(Arrays.asList("init", "INFO: Executing component", "INFO: 2 records written to typed", "progress 100.0",
				"success", "message plain text"), events.list);
	}

	@Test
	public void cancelBeforeExecuteDisposesProvidersAndRunsNothing() throws Exception {
		// The latch is awaited for up to 5 seconds, so the test also passes if the provider is
		// disposed on another thread.
		final CountDownLatch disposed = new CountDownLatch(1);
		// Reuses the iterator of an ordinary provider and only overrides dispose, so that the call
		// can be observed.
		adaptor.addInputIteratorProvider(new DefaultDataIteratorProvider(provider("early").getIterator()) {
			public void dispose() {
				disposed.countDown();
			}
		});
		// Cancelling before execute: the run is expected to dispose the provider and to call no
		// listener method at all.
		adaptor.cancel();
		Events events = new Events();
		adaptor.execute(events);
		assertTrue(disposed.await(5, TimeUnit.SECONDS));
		assertTrue(events.list.isEmpty());
	}

	@Test
	public void cancelDuringExecutionEndsWithoutOutput() throws Exception {
		adaptor.addInputIteratorProvider(provider("late"));
		// Cancels from inside onInit. ExecutionListenerAdaptor stores the job id before passing
		// onInit on, so an id to cancel exists at that point.
		Events events = new Events() {
			public void onInit(String jobId) {
				super.onInit(jobId);
				try {
					adaptor.cancel();
				} catch (ASAdaptorException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		adaptor.execute(events);
		// Only the last event is checked. ExecutionListenerAdaptor registers output iterators only
		// in onSuccess, so a cancelled run is expected to leave no output under the input's name.
		assertEquals("cancel", events.list.get(events.list.size() - 1));
		assertThrows(ASAdaptorException.class, () -> adaptor.getOutputIterator("late"));
	}

	@Test(timeout = 10000)
	public void disposedOutputFeedsNextExecutionUnderTheSameName() throws Exception {
		adaptor.addInputIteratorProvider(provider("again"));
		adaptor.execute(new Events());
		// The output is taken before its adaptor is disposed. The test expects it to stay readable
		// afterwards, because it then becomes the input of a new adaptor under the same name.
		DataIterator output = adaptor.getOutputIterator("again");
		adaptor.dispose();
		adaptor = new ExecutionAdaptor("component");
		adaptor.addInputIteratorProvider(new DefaultDataIteratorProvider(output));
		adaptor.execute(new Events());
		// The same two records are expected, so the values survive two round trips through the
		// engine.
		assertRecords(adaptor.getOutputIterator("again"));
	}

	@Test(timeout = 10000)
	public void inputReadErrorsFailTheExecution() throws Exception {
		// The first run fails in next and the second in hasNext. Both runs share one listener, so
		// its list holds the first run's events followed by the second's.
		adaptor.addInputIteratorProvider(new DefaultDataIteratorProvider(new AdaptorExample.RowIterator("broken", MODEL, new Object[1][]) {
			public DataRecord next() {
				throw new IllegalStateException("read error");
			}
		}));
		Events events = new Events();
		adaptor.execute(events);
		adaptor.dispose();
		adaptor = new ExecutionAdaptor("component");
		adaptor.addInputIteratorProvider(new DefaultDataIteratorProvider(new AdaptorExample.RowIterator("broken", MODEL, null) {
			public boolean hasNext() {
				throw new IllegalStateException("read error");
			}
		}));
		adaptor.execute(events);
		// Each run is expected to give three events: init, the component message, then the error.
		// The second assertion checks that a failure in hasNext is reported exactly as one in
		// next.
		assertEquals("error ExecutionFailed java.lang.IllegalStateException: read error", events.list.get(2));
		assertEquals(events.list.subList(0, 3), events.list.subList(3, 6));
	}

	@Test
	public void rejectsNullProviderNullListenerAndUnknownOutput() {
		// The messages are compared as exact strings, so changing any message text breaks these
		// assertions.
		assertEquals("InvalidInpuIterator", assertThrows(ASAdaptorException.class, () -> adaptor.addInputIteratorProvider(null)).getMessage());
		assertEquals("InvalidListener", assertThrows(ASAdaptorException.class, () -> adaptor.execute(null)).getMessage());
		assertEquals("NoOutputIteratorFound for name: none",
				assertThrows(ASAdaptorException.class, () -> adaptor.getOutputIterator("none")).getMessage());
	}

	/**
	 * Records each callback as one string. onError keeps the code and the message but drops the
	 * details.
	 */
	static class Events implements ASExecutionListener {

		final List<String> list = new ArrayList<String>();

		public void onInit(String jobId) {
			list.add("init");
		}

		public void onCancel() {
			list.add("cancel");
		}

		public void onSuccess() {
			list.add("success");
		}

		public void onError(String errorCode, String errorMsg, String errorDetails) {
			list.add("error " + errorCode + " " + errorMsg);
		}

		public void onProgress(float percent) {
			list.add("progress " + percent);
		}

		public void onMessage(String msg) {
			list.add("message " + msg);
		}
	}

	/**
	 * Adds the typed callback as "type: message". Untyped text still reaches the inherited
	 * onMessage and is recorded as "message ...".
	 */
	static class TypedEvents extends Events implements ASExtendedExecutionListener {

		public void onMessage(String type, String msg) {
			list.add(type + ": " + msg);
		}
	}
}
