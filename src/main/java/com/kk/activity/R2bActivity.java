package com.kk.activity;

public class R2bActivity extends R2aActivity {
}
