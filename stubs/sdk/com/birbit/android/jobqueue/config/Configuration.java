// Stand-in for the job queue's Configuration and its Builder.
package com.birbit.android.jobqueue.config;

import android.content.Context;

import com.birbit.android.jobqueue.log.CustomLogger;

public class Configuration {
    public final Context context;
    public final CustomLogger logger;

    Configuration(Context context, CustomLogger logger) {
        this.context = context;
        this.logger = logger;
    }

    public static class Builder {
        private final Context context;
        private CustomLogger logger;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder customLogger(CustomLogger logger) {
            this.logger = logger;
            return this;
        }

        public Configuration build() {
            return new Configuration(context, logger);
        }
    }
}
