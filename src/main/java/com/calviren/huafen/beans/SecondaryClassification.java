package com.calviren.huafen.beans;

/** A second-level category: the id and name of a Classification. */
public class SecondaryClassification extends Classification {
}
