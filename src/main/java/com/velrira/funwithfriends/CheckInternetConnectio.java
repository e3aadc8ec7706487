/*
 * Reports whether the device currently has a connected network. The context passed to the
 * constructor is used to reach the connectivity service, so construct before calling
 * checkInterntConnection.
 */
package com.velrira.funwithfriends;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// This class gives status of Internet Connection

public class CheckInternetConnectio {

	
	/**
	 * Static, so it is shared by every instance, and each constructor call replaces it for all of
	 * them.
	 */
	static Context _context;   // Application Context




	public CheckInternetConnectio(Context context){          // Constructor class
		this._context = context;                           
	}
	



	public boolean checkInterntConnection(){
        ConnectivityManager connec =  (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo info = connec.getActiveNetworkInfo();

        // No active network gives false instead of dereferencing null.
        if (info == null) return false;
        else return info.isConnected();

	}

}
