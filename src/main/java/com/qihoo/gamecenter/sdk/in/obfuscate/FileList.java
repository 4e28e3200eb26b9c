package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.util.ArrayList;

// Names of the package files (pro.jar, res.zip) that are to be (re)downloaded
final class FileList extends ArrayList<String> {
}
