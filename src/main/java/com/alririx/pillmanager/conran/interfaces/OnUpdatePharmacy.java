/*
 * Callback interface passing a pharmacy id and, separately, a total pharmacy count.
 */
package com.alririx.pillmanager.conran.interfaces;

public interface OnUpdatePharmacy {
	void updatePharmacy(int pharmacyId);

	void getTotalPharmacy(int totalPharmacy);
}
