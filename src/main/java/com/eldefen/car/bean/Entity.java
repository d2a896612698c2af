package com.eldefen.car.bean;

import java.io.Serializable;

/**
 * Base of the beans that Gson reads from the server's JSON.
 */
public abstract class Entity implements Serializable {
}
