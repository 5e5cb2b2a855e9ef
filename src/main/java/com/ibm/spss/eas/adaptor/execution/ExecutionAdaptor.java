package com.ibm.spss.eas.adaptor.execution;

import com.ibm.spss.eas.adaptor.common.ASAdaptorException;
import com.ibm.spss.eas.adaptor.common.AdaptorBase;
import com.ibm.spss.eas.adaptor.common.AnalyticServerAdaptor;
import com.ibm.spss.eas.adaptor.common.ExecutionListenerAdaptor;
import com.ibm.spss.eas.adaptor.common.ExtendedExecutionListenerAdaptor;
import com.ibm.spss.eas.adaptor.data.OutputIterator;
import com.ibm.spss.eas.adaptor.data.spi.DataIterator;
import com.ibm.spss.eas.adaptor.data.spi.DataIteratorProvider;
import com.ibm.spss.eas.adaptor.execution.spi.ASExecutionListener;
import com.ibm.spss.eas.adaptor.execution.spi.ASExtendedExecutionListener;
import com.spss.ae.client.exception.ApiException;
import com.spss.ae.embedded.specs.RecordChannelDataSourceInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Represents the execution of an analytical component and provides the methods to register
 * data iterators for the input data sources and to execute the analytical component.
 *
 */
public class ExecutionAdaptor extends AdaptorBase {

	private List<DataIteratorProvider> iteratorProviders = new Vector<DataIteratorProvider>();
	private Map<String, DataIterator>  outputIterators = new HashMap<String, DataIterator>();
	private ExecutionListenerAdaptor executionListener;
	private ThreadGroup iteratorGroup = new ThreadGroup("iterator_init_group");
	private boolean interrupted = false;
	/**
	 * Static, so it is shared by all instances: two executions cannot hold data sources with the
	 * same name at once.
	 */
	private static final Set<String> dataSourceNames = new HashSet<String>();

	public ExecutionAdaptor(String url) {
		super(url);
	}

	/**
	 * Adds an input data iterator provider to this execution.
	 * @param provider
	 *        The data iterator provider that deliver the analytical
	 *        component's input records.
	 * @throws ASAdaptorException if no provider is provided or if the data source could not be created
	 */
	public void addInputIteratorProvider(DataIteratorProvider provider) throws ASAdaptorException {
		if (provider == null)
			throw new ASAdaptorException("InvalidInpuIterator");

		synchronized (dataSourceNames) {
			// Blocks until some adaptor's dispose releases this name; interrupts are swallowed and
			// the wait resumes.
			while (dataSourceNames.contains(provider.getIteratorName())) {
				try {
					dataSourceNames.wait();
				} catch (InterruptedException e) {
				}
			}
			// Any failure is rethrown before the name is recorded, so a failed creation leaves the
			// name free and the provider unregistered.
			try {
				RecordChannelDataSourceInfo info =
					new RecordChannelDataSourceInfo(provider.getIteratorName(), new InputRecordChannelSpec(provider));
				getDataSourceApi().createDataSource(info);

			} catch (ApiException e) {
				throw new ASAdaptorException(e.getMessage());
			} catch (Throwable e) {
				throw new ASAdaptorException(e.getMessage());
			}

			dataSourceNames.add(provider.getIteratorName());
			iteratorProviders.add(provider);
		}
	}

	/**
	 * Starts the data flow execution with the given listener that will receive all log events during this execution.
	 * If the execution was cancelled before it started, the input providers are disposed and nothing is executed.
	 *
	 * @param listener listener object which receives log events of this execution
	 * @throws ASAdaptorException if no listener is provided or if the initialization of the source iterators fails
	 */
	public void execute(ASExecutionListener listener) throws ASAdaptorException {
		try {
			if (listener == null)
				throw new ASAdaptorException("InvalidListener");

			// Initialization runs before the interruption check, so a cancel that arrives during
			// initialize is still seen afterwards.
			for (int i=0; i < iteratorProviders.size(); i++) {
				iteratorProviders.get(i).initialize();
			}

			synchronized (this) {
				if (interrupted) {
					for (int i=0; i < iteratorProviders.size(); i++) {
						final DataIteratorProvider provider = iteratorProviders.get(i);
						(new Thread() {
						public void run() {
								provider.dispose();
							}
						}).start();
					}
					return;
				} else {
					if (listener instanceof ASExtendedExecutionListener)
						executionListener = new ExtendedExecutionListenerAdaptor((ASExtendedExecutionListener) listener, this);
					else
						executionListener = new ExecutionListenerAdaptor(listener, this);
				}
			}
			// Runs outside the lock, so cancel can take the monitor and read the execution ID
			// meanwhile.
			execute(executionListener);
		} finally {
			// The listener adaptor is disposed on every exit, including exceptions raised after it
			// was created.
			if (executionListener != null)
				executionListener.dispose();
		}
	}

	/**
	 * Attempts to cancel the execution.
	 * @throws ASAdaptorException if the implementing client is unable to cancel the execution
	 */
	public void cancel() throws ASAdaptorException {
		// Providers are cancelled and the group interrupted only while it has active threads.
		if (iteratorGroup.activeCount() > 0) {
			for(DataIteratorProvider provider:iteratorProviders)
				provider.cancel();
			iteratorGroup.interrupt();
		}
		synchronized (this) {
			// Set under the same lock execute checks, so an execute not yet past its check returns
			// without running.
			interrupted = true;
			// With no execution ID yet, only the flag is set.
			if ((executionListener != null) && (executionListener.getExecutionID() != null))
				try {
					getAnalyticApi().cancelExecution(executionListener.getExecutionID());
				} catch (ApiException e) {
					throw new ASAdaptorException(e.getMessage());
				}
		}
	}

	/**
	 * Retrieves the output iterator for the given analytical component data source.
	 *
	 * @param name	Name of the component's output data source.
	 * @throws ASAdaptorException if no output iterator is registered for the given name
	 */
	public DataIterator getOutputIterator(String name) throws ASAdaptorException {
		// A name mapped to null still passes this check and yields null.
		if (!outputIterators.containsKey(name))
			throw new ASAdaptorException("NoOutputIteratorFound for name: " + name);
		return outputIterators.get(name);
	}

	public void dispose() {
		super.dispose();

		// Errors are swallowed per step so one failing provider does not stop cleanup of the rest;
		// the name is released and waiters woken in every case.
		Iterator<DataIteratorProvider> itr= iteratorProviders.iterator();
		while (itr.hasNext())
		{
			DataIteratorProvider provider = itr.next();
			String inputName = provider.getIteratorName();
			try {
				getDataSourceApi().deleteDataSource(inputName);
			} catch (Throwable e1) {
			}
			try {
				provider.dispose();
			} catch (Throwable e1) {
			} finally {
				synchronized (dataSourceNames) {
					dataSourceNames.remove(inputName);
					dataSourceNames.notifyAll();
				}
			}
		}

		// Undisposed outputs are handed to AnalyticServerAdaptor instead of discarded here; the
		// cast requires every registered output to be an OutputIterator.
		for (Map.Entry<String, DataIterator> entry : outputIterators.entrySet()) {
			OutputIterator value = (OutputIterator) entry.getValue();
			if (value != null && !value.disposed()) {
				AnalyticServerAdaptor.addDanglingIterator(value);
			}
		}
		// After this, getOutputIterator and addOutputIterator throw NullPointerException.
		outputIterators = null;
	}

	public void addOutputIterator(String outputName, DataIterator iterator)
	{
		outputIterators.put(outputName, iterator);
	}
}
