/*
 * Contains no members; an instance carries no information other than its class.
 */
package com.belriro.app.network.model;

public class EmptyRequest {
}
