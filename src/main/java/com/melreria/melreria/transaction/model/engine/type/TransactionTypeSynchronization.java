package com.melreria.melreria.transaction.model.engine.type;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.logging.LocalLogger;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.sync.BaseSynchronizationTask;
import com.melreria.melreria.sync.SynchronizationException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.data.type.TransactionTypeList;
import com.melreria.melreria.transaction.model.engine.TransactionManagement;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;

/**
 * Pulls the retailer's transaction types from the backend and upserts them into the local table;
 * syncToBackend sends nothing.
 */
public class TransactionTypeSynchronization extends BaseSynchronizationTask<TransactionTypeList> {

	/** The service that the class calls to communicate with the backend */
	private final TransactionManagement service;

	/** The application state that this synch task is running in */
	private final ApplicationState applicationState;

	/**
	 * Creates a new instance
	 * 
	 * @param applicationState The application state that this synch task is running in
	 * @param client The client that should be used for communication with the backend
	 * @param baseURL The baseURL of the backend
	 */
	public TransactionTypeSynchronization(ApplicationState applicationState, OkHttpClient client, String baseURL) {
		super(baseURL);
		this.applicationState = applicationState;
		// Responses are parsed by TransactionTypesJsonConverter, so the backend must send a JSON
		// array of objects with name and displayName.
		service = getServiceFor(TransactionManagement.class, client, TransactionTypeList.class,
				new TransactionTypesJsonConverter());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melreria.melreria.sync.BaseSynchronizationTask#handleResponse(java.lang.Object)
	 */
	@Override
	protected void handleResponse(TransactionTypeList responseBody) throws IOException, TransactionException {
		if (!responseBody.isEmpty()) {
			for (TransactionType type : responseBody) {
				// Upserts by name. getByName also returns null when its query fails, so a failed
				// lookup leads to an insert attempt. Insert and update results are not checked, so
				// one failed write does not stop the remaining types.
				if (TransactionTypeRepository.getByName(type.name()) == null) {
					TransactionTypeRepository.insert(type);
				} else {
					TransactionTypeRepository.update(type);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melreria.melreria.sync.BaseSynchronizationTask#syncFromBackend()
	 */
	@Override
	public void syncFromBackend() throws IOException, TransactionException, SynchronizationException,
			InterruptedException {
		LocalLogger.developerLog(getClass().getSimpleName() + " syncFromBackend Triggered");
		// Requires a retailer in the application state; without one this throws before any backend
		// call is made.
		Retailer retailer = applicationState.getRetailer();
		Call<TransactionTypeList> call = service.getTransactionTypes(retailer.getRetailerId());
		handleCall(call);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melreria.melreria.sync.BaseSynchronizationTask#syncToBackend()
	 */
	@Override
	public void syncToBackend() throws IOException {
		// Nothing to do here

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melreria.melreria.sync.BaseSynchronizationTask#createNextCall(java.lang.String)
	 */
	@Override
	protected Call<TransactionTypeList> createNextCall(String nextLink) {
		// Nothing to do here
		return null;
	}

}
