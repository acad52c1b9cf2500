// Stand-in for the MMKV library: log levels (only the one the app sets).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}
