/*
 * Builds an SSL socket factory whose sockets come from a TLS SSLContext set up with trust managers
 * from the given trust store, or from the platform default store when it is null. Both
 * createSocket overrides go to that context's socket factory rather than the parent's, so the
 * constructor must finish initialising it first.
 */
package com.dalvario.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 基于TLS的SSLSocketFactory，证书由给定的信任库（为空时用系统默认信任库）校验
 */
public class TrustAllSocketFactory extends SSLSocketFactory
{
	/**
	 * Created before the constructor body runs; a NoSuchAlgorithmException here surfaces through
	 * the constructor's throws clause.
	 */
	SSLContext	sslContext	= SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
			UnrecoverableKeyException
	{
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);

		// Null key managers mean no client certificate is offered; a null SecureRandom lets the
		// provider choose its own.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
	{
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the one underneath.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
