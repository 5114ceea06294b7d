/*
 * Names UpdateService as the service class the base receiver works with.
 */
package com.talrevia.calinstatusbar;

import com.talrevia.calendar.lib.AbstractUpdateReceiver;

public class UpdateReceiver extends AbstractUpdateReceiver {

	@Override
	protected final Class getServiceClass() {
		return UpdateService.class;
	}
}
