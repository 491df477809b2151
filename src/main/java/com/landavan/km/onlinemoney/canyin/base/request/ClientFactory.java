/*
 * Holds process-wide HTTP plumbing: one lazily built AsyncHttpClient and two named looper threads
 * for posted work. The client gets a 15-second timeout and a socket factory that uses its own TLS
 * SSLContext. getDefaultClient is synchronized, so concurrent first calls still build a single
 * client. runCreateHandler and runOutterHandler first make sure both threads exist, then ask the
 * target thread for its Handler and post the runnable to it. They return false when no Handler is
 * returned.
 */
package com.landavan.km.onlinemoney.canyin.base.request;

import android.content.Context;
import android.os.Handler;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.SyncBasicHttpContext;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.landavan.km.onlinemoney.canyin.util.OutOfUiThreadUtil;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ClientFactory {

	private static AsyncHttpClient mDefaultClient;

	/**
	 * If any step of the SSL setup throws, the exception is only printed and the client keeps the
	 * socket factory AsyncHttpClient set up itself.
	 */
	public static synchronized AsyncHttpClient getDefaultClient() {
		if (null == mDefaultClient) {
			mDefaultClient = new AsyncHttpClient() {
				// Requests run at once; each gets its own context over the shared one, which would
				// otherwise hold another request's connection when the interceptors read it.
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
						String contentType, ResponseHandlerInterface responseHandler, Context context) {
					return super.newAsyncHttpRequest(client, new SyncBasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
				}
			};
			// 15000 ms, that is 15 seconds.
			mDefaultClient.setTimeout(15000);

			try {
				// An empty key store of the default type, loaded with null, satisfies
				// SSLSocketFactory's constructor; certificate checks come from sslContext in
				// SSLSocketFactoryEx.
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				keyStore.load(null, null);
				SSLSocketFactoryEx sf = new SSLSocketFactoryEx(keyStore);
				mDefaultClient.setSSLSocketFactory(sf);
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}

		}

		return mDefaultClient;
	}

	/**
	 * Runs the tasks that create response handlers, as posted by AbsHttpResponseHandler.setUp.
	 */
	private static OutOfUiThreadUtil.OutOfUiLooperThread mCreatehandlerLooperThread;

	/**
	 * Runs handler callbacks that are not sent to the main thread.
	 */
	private static OutOfUiThreadUtil.OutOfUiLooperThread mOutterHandlerLooperThread;

	/**
	 * Called at the start of both run methods, so either can be used first.
	 */
	public static void initAsynThread() {
		if (null == mCreatehandlerLooperThread) {
			mCreatehandlerLooperThread = OutOfUiThreadUtil.getOrCreateThread("Client_Create");
		}

		if (null == mOutterHandlerLooperThread) {
			mOutterHandlerLooperThread = OutOfUiThreadUtil.getOrCreateThread("Client_Outter");
		}
	}

	/**
	 * Callers such as AbsHttpResponseHandler.setUp ignore the return value, so a false result
	 * leaves the runnable unrun without notice.
	 */
	public static boolean runCreateHandler(Runnable runnable) {

		initAsynThread();

		Handler handler = mCreatehandlerLooperThread.getAndWaitForHandler();

		if (null != handler) {
			handler.post(runnable);
			return true;
		}

		return false;
	}

	public static boolean runOutterHandler(Runnable runnable) {

		initAsynThread();

		Handler handler = mOutterHandlerLooperThread.getAndWaitForHandler();

		if (null != handler) {
			handler.post(runnable);
			return true;
		}

		return false;
	}

	/**
	 * Builds sockets from its own TLS SSLContext instead of the parent's, while the parent still
	 * receives the given key store.
	 */
	public static class SSLSocketFactoryEx extends SSLSocketFactory {

		/**
		 * Field initializers run after super() and before the constructor body, so this context
		 * exists when init is called below.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			
			// validate server certificates against the platform's default trust store
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);

			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket() throws IOException {
			return this.sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			// Layers TLS over an existing socket for the given host and port; with autoClose true,
			// closing the TLS socket also closes the underlying one.
			return this.sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

	}

}
