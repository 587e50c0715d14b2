/*
 * Empty IModel implementation with no state of its own.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

public class SyvodorBaseModel implements IModel
{
}
