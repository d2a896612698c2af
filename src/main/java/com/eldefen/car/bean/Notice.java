package com.eldefen.car.bean;

/**
 * The notice that a list page of the server may carry.
 */
public class Notice extends Entity {
}
