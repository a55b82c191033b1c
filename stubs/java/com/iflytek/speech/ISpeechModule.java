// Stand-in for the iFlytek speech client (com.iflytek.speech): a module of the speech app.
package com.iflytek.speech;

public interface ISpeechModule {
}
