/*
 * Declares an empty class with no fields or methods.
 */
package com.taltevan.art.model;

public class TweetMedia {
}
