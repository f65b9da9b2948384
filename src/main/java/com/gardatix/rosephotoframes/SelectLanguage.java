/*
 * Shows the languages as a vertical list; tapping one stores its code and isSelected in the
 * LangPrefs preferences, rebuilds Global's default configuration, and opens HomeScreen. Three
 * parallel arrays feed the list by position (display name, code, native name), each with 45
 * entries, so they must keep the same order and length. Pressing back also sets isSelected, which
 * Splash reads to skip this screen on later launches, but stores no code.
 */
package com.gardatix.rosephotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SelectLanguage extends Activity {

	  RecyclerView languageList;
	String[] languageNames={"English","Afrikaans","Arabic","Bengali","Bulgarian","Catalan","Chinese","Croatian","Czech",
							"Danish", "Dutch","Filipino","Finnish","French","German","Greek","Gujarati",
							"Hindi", "Hungarian","Indonesian","Italian","Japanese","Javanese",
						"Kannada", "Korean","Latin","Malayalam","Marathi",
					 "Nepali", "Norwegian","Persian","Polish","Portuguese","Punjabi","Romanian","Russian",
							"Serbian","Spanish","Swedish","Tamil", "Telugu","Thai","Ukrainian","Urdu","Vietnamese"};
	String[] languageCodes={"en","af","ar","bn","bg","ca","zh","hr","cs",
			"da","nl","fil","fi","fr","de","el","gu",
			"hi","hu","id","it","ja","jv",
			"kn","ko","la","ml","mr",
			"ne","no","fa","pl","pt","pa","ro","ru",
			"sr","es","sv","ta","te","th","uk","ur","vi"};

	String[] languageNatives={"English","Afrikaans","عربي","বাংলা","български","català","中國人","Hrvatski",
								"čeština","dansk","Nederlands","Filipino","Suomalainen","français",
								"Deutsch","Ελληνικά","ગુજરાતી","हिंदी","Magyar","Indonesian",
								"Italiana","日本","basa jawa","ಕನ್ನಡ","한국인","Latinus","മലയാളം","मराठी",
								"नेपाली","norsk","فارسی","Polskie","português","ਪੰਜਾਬੀ","Română",
	"русский","Српски","Española","svenska","தமிழ்","తెలుగు","ไทย","український","اردو","Tiếng Việt"};

	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.select_language);
	        languageList=findViewById(R.id.langList);
			// A one-column grid acts as a vertical list; the cast works because GridLayoutManager
			// extends LinearLayoutManager.
			RecyclerView.LayoutManager langManager=new GridLayoutManager(getApplicationContext(),1);
			((LinearLayoutManager) langManager).setOrientation(RecyclerView.VERTICAL);

			languageList.setLayoutManager(langManager);
			languageList.setAdapter(new LanguageAdapter());

	    }

	/**
	 * Opens HomeScreen and records a choice as made without saving a code; commit writes
	 * synchronously before the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), HomeScreen.class));
		SharedPreferences.Editor editor= getSharedPreferences("LangPrefs", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isSelected", true).commit();
		super.onBackPressed();
	}

	public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>
	{

		@Override
		public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_item,parent,false);
			LanguageViewHolder holder=new LanguageViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(LanguageViewHolder holder, int position) {
				holder.languageName.setText(languageNames[position]);
				holder.nativeName.setText(languageNatives[position]);
		}

		@Override
		public int getItemCount() {
			// The count comes from the names array; codes and native names are read at the same
			// positions, so a shorter array would throw while binding.
			return languageNames.length;
		}

		public class LanguageViewHolder extends RecyclerView.ViewHolder{

		  TextView languageName,nativeName;
		  CardView cardView;

		  public LanguageViewHolder(View itemView){
			  super(itemView);
			  languageName=itemView.findViewById(R.id.language);
			  nativeName=itemView.findViewById(R.id.langPreview);
			  cardView=itemView.findViewById(R.id.languageView);
			  cardView.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  SharedPreferences.Editor editor= getSharedPreferences("LangPrefs", Context.MODE_PRIVATE).edit();
					  // getAdapterPosition gives the row's current index into languageCodes;
					  // commit writes at once, so the preferences are stored before
					  // LocalizedResources is built and HomeScreen starts.
					  editor.putString("code",languageCodes[getAdapterPosition()])
							  .putBoolean("isSelected", true).commit();
					  Global globalApp = (Global) getApplication();
					  globalApp.setDefaultConfig(new LocalizedResources(getApplicationContext()));
					  Intent homeScreen = new Intent(getApplicationContext(), HomeScreen.class);
					  startActivity(homeScreen);
					  finish();
				  }
			  });
		  }
		}
	}

}
