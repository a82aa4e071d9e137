/*
 * Wraps a list of copywriting entries under one public field.
 */
package com.zalratec.model;

import java.util.List;

public class CopywritingBundle {

    public List<CopywritingEntry> copywriting;
}
