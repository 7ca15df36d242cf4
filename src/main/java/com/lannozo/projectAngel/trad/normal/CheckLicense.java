/*
 * Subclasses the SDK's ForwardActivity, naming GameAppBase as its target activity and keeping the
 * base rule for an unavailable data network.
 */
package com.lannozo.projectAngel.trad.normal;

import net.emome.hamiapps.sdk.ForwardActivity;

public class CheckLicense extends ForwardActivity 
{
	public CheckLicense()
	{
		super();
	}
	@Override
	public Class getTargetActivity() {
		return GameAppBase.class;
	}
	@Override
	public boolean passOnUnavailableDataNetwork()
	{
		 return super.passOnUnavailableDataNetwork();
	}


}
