/*
 * Declares an empty public class with no fields or methods.
 */
package com.norvidor.ui.fragment;

public class RapidIdentificationFragmentold {}
