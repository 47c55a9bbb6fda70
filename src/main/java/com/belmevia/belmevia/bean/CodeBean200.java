package com.belmevia.belmevia.bean;

/**
 * Reply when a verification code was sent; nothing in it is read.
 */
public class CodeBean200 {
}
