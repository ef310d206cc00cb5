/*
 * Empty marker interface, declaring no methods, for the MVP layer's models.
 */
package com.belvadex.library.mvp;

public interface MvpModel {

}
