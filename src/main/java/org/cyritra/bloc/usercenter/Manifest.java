package org.cyritra.bloc.usercenter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
 }
