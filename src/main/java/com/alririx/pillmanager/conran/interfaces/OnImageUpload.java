/*
 * Callback interface with one method that receives an image path string.
 */
package com.alririx.pillmanager.conran.interfaces;

public interface OnImageUpload {
	void imageUploaded(String imagePath);
}
