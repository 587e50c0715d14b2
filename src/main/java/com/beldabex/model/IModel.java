package com.beldabex.model;

/** for placing the Common Model, Objects across Models in Various screens */
public interface IModel {
	
}
