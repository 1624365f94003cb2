// Stand-in for the datatransport CCT backend factory: only created by name from the manifest's backend meta-data.
package com.google.android.datatransport.cct;

public class CctBackendFactory {
}
