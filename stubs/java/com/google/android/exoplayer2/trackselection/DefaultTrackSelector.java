// Stand-in for ExoPlayer 2.8's DefaultTrackSelector (the library is not served here): it keeps the
// preferred languages.
package com.google.android.exoplayer2.trackselection;

/**
 * Unlike ExoPlayer, Parameters hold only the two preferred languages and select no track. The
 * adaptive selection factory is ignored, and the inherited getCurrentMappedTrackInfo always gives
 * null.
 */
public class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new Parameters(null, null);

    public DefaultTrackSelector() {
    }

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
        public final String preferredAudioLanguage;
        public final String preferredTextLanguage;

        Parameters(String preferredAudioLanguage, String preferredTextLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            this.preferredTextLanguage = preferredTextLanguage;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private String preferredAudioLanguage;
        private String preferredTextLanguage;

        ParametersBuilder(Parameters parameters) {
            preferredAudioLanguage = parameters.preferredAudioLanguage;
            preferredTextLanguage = parameters.preferredTextLanguage;
        }

        public ParametersBuilder setPreferredAudioLanguage(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public ParametersBuilder clearSelectionOverrides() {
            // No selection overrides are kept.
            return this;
        }

        public Parameters build() {
            return new Parameters(preferredAudioLanguage, preferredTextLanguage);
        }
    }
}
